package com.valvoria.uya.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolUtils {

	/**
	 * Daemon threads, so a pending load does not keep the process alive.
	 */
	private static final ExecutorService longPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "long-pool");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * The pool for loads that may take long, such as network requests.
	 */
	public static ExecutorService getLongPool() {
		return longPool;
	}
}
