package com.torvivex.client.bean;

import com.google.gson.Gson;

/** A thread in a list. Its toString() is its JSON, as the caches and the screens read it back. */
public class PostsBean {
	private String tid;
	private String title;
	private String author;
	private String dateline;
	private String replies;
	private String views;
	private String urls;

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getDateline() {
		return dateline;
	}

	public String getReplies() {
		return replies;
	}

	public String getViews() {
		return views;
	}

	public String getUrls() {
		return urls;
	}

	@Override
	public String toString() {
		// A new Gson on every call. Gson leaves null fields out of the JSON, so a thread read back
		// from this string has them null.
		return new Gson().toJson(this);
	}
}
