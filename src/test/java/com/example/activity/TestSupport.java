package com.example.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backservice.BackService;

/** Starts the back-end replacement once and points ServerAddr at it; waits on the main looper. */
public final class TestSupport {

	private static BackService server;

	private TestSupport() {
	}

	/** The running back end; call before any class reads ServerAddr. */
	public static synchronized BackService backend() {
		if (server == null) {
			server = BackService.start(0);
			System.setProperty("backservice.rooturl", server.rootUrl());
		}
		return server;
	}

	/** Idles the main looper until the condition holds, at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("condition not reached in time", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
