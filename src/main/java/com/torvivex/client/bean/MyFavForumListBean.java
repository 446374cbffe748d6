package com.torvivex.client.bean;

import java.util.List;

/**
 * A list of the user's threads (favourites, or the threads posted); message is the server's
 * answer when there is no list, e.g. "not logged in".
 */
public class MyFavForumListBean {
	private List<PostsBean> threadlist;
	private String deleteurl;
	private String message;

	/**
	 * Not defaulted: null when no list was sent, and message then says why.
	 */
	public List<PostsBean> getThreadlist() {
		return threadlist;
	}

	/** Where favourites are deleted. */
	public String getDeleteurl() {
		return deleteurl;
	}

	public String getMessage() {
		return message;
	}
}
