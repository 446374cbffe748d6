package com.torvivex.client;

import com.torvivex.stub.ForumServer;

import org.junit.After;
import org.junit.Before;

/** The base of the tests against the forum server stand-in: a fresh one, with fresh data, for each test. */
public abstract class ServerTest {
	protected ForumServer server;

	@Before
	public void startServer() {
		// Every test gets its own server and data, so it may stop it or change the data.
		server = TestServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
