package com.torvivex.client.bean;

/** The search form of the site: where a search is sent. */
public class SearchInfoDataBean {
	private String searchUrl;

	/**
	 * Null when none was sent; there is no default url.
	 */
	public String getSearchUrl() {
		return searchUrl;
	}
}
