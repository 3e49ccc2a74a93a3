package com.valvoria.uya;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import com.valvoria.uya.net.LoginRequest;
import com.valvoria.uya.utils.SPUtils;

/** Test support: signing in as a seeded account of the stand-in backend, and waiting for server replies. */
public final class SignIn {
	public static final String DOCTOR_MOBILE = "13800000001", DOCTOR_CODE = "111111";
	public static final String EXPERT_MOBILE = "13900000003", EXPERT_CODE = "333333";

	private SignIn() {
	}

	/** Signs in through LoginRequest, as the sign-in screen does, and waits until LoginHandler has stored the session. */
	public static void as(String mobile, String code) {
		LoginRequest.request(mobile, code);
		await(() -> SPUtils.getDefaultSP().getBoolean("islogin", false));
	}

	/** Runs the main looper until the condition holds: replies come back from worker threads. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
