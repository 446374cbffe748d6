package com.torvivex.client.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** The rows of a thread list: the same rows as the news. */
public class PostsListAdapter extends RightListAdapter {

	/**
	 * Adds nothing: rows, notifyList and getData come from RightListAdapter.
	 */
	public PostsListAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data);
	}
}
