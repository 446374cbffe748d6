package com.torvivex.client.config;

public class Global {
	/** The application's own number, the base of its notification ids. */
	public static final int UID = 2166;
}
