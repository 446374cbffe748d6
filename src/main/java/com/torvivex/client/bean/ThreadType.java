package com.torvivex.client.bean;

import com.google.gson.Gson;

/** A thread type of a forum. Its toString() is its JSON. */
public class ThreadType {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		// A new Gson on every call; a null title or url is left out.
		return new Gson().toJson(this);
	}
}
