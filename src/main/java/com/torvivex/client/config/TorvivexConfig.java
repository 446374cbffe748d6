package com.torvivex.client.config;

/**
 * The forum server's address. It is the setting "torvivex.web.url" (a system property), by
 * default the server on this machine.
 */
public class TorvivexConfig {
	public static final String DEFAULT_WEB_URL = "http://127.0.0.1:8166/";

	public static String getWebUrl() {
		return System.getProperty("torvivex.web.url", DEFAULT_WEB_URL);
	}

	/** Turns a path of the server into a whole url; a whole url stays as it is. */
	public static String getUrl(String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String base = getWebUrl();
		return base.endsWith("/") && path.startsWith("/") ? base + path.substring(1) : base + path;
	}
}
