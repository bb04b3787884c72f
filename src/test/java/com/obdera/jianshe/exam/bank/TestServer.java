/*
 * Test helper that starts an ApiServer and stores its host as the api_host property that request
 * code reads. It also lets tests wait for results that are delivered on the main looper.
 */
package com.obdera.jianshe.exam.bank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdera.frame.config.ConfigManager;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs the stand-in API server for one test and points the app's api_host at it.
 */
public class TestServer {

	public static ApiServer start() throws Exception {
		ApiServer server = new ApiServer();
		ConfigManager.getInstance().getProperties().setProperty("api_host", server.host());
		return server;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper runs queued callbacks such as network replies. The helper
			// polls every 20 ms for up to ten seconds and fails the test with a false assertion if
			// the condition never holds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("condition not met in time", false);
	}
}
