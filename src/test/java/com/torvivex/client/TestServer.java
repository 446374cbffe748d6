package com.torvivex.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvivex.stub.ForumServer;

import java.util.function.BooleanSupplier;

/** Starts the forum server stand-in for a test and waits for the app's background work. */
public final class TestServer {

	public static ForumServer start() {
		// Port 0 takes any free port, so tests never clash on a fixed one.
		ForumServer server = ForumServer.start(0, ForumServer.DEFAULT_DATA);
		// Points the app at this server's base url.
		System.setProperty("torvivex.web.url", server.baseUrl());
		return server;
	}

	/** Runs the main looper until cond holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what background work posted to the main thread before the check, or its results
			// would never land.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Lets the background threads move on between checks.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
