package com.valvoria.uya;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/** Test support: set-up and clean-up that several test classes share, as one rule (@Rule). */
public final class EachTest {

	private EachTest() {
	}

	/** Runs before ahead of each test and after behind it, also when either fails, as @Before and @After methods do. */
	public static TestRule around(Runnable before, Runnable after) {
		return (test, description) -> new Statement() {
			@Override
			public void evaluate() throws Throwable {
				try {
					before.run();
					test.evaluate();
				} finally {
					after.run();
				}
			}
		};
	}
}
