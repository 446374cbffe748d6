package com.torvivex.client.bean;

public class PageInfo {
	private String currentPageNum;
	private String totalPage;
	/**
	 * hasNext is the server's string, not a boolean, so compare it as text.
	 */
	private String hasNext;
	private String nextPageUrl;
	private String swipeUrl;

	public String getCurrentPageNum() {
		return currentPageNum;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public String getHasNext() {
		return hasNext;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	/** The url of any page of the list without its number: swipeUrl + n is page n. */
	public String getSwipeUrl() {
		return swipeUrl;
	}
}
