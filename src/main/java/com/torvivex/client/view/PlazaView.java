package com.torvivex.client.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvivex.client.activity2166.R;

import java.util.List;
import java.util.Map;

/** The community page's read tab: a head line over the list of the most read threads. */
public class PlazaView extends BaseView {
	private View mHeadView = null;
	private ListView mListView = null;

	public void initView(Context context, View parentView) {
		super.initView(context);
		mHeadView = parentView.findViewById(R.id.plaza_head);
		mListView = (ListView) parentView.findViewById(R.id.plaza_list);
	}

	/**
	 * Shows the feed, a JSON array of {"title","author","summary"}; returns false when the content
	 * is not such an array or holds no entry, leaving the list as it was.
	 */
	public boolean showFeedContent(String content) {
		List<Map<String, String>> feed;
		try {
			feed = new Gson().fromJson(content, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (RuntimeException e) {
			return false;
		}
		if (feed == null || feed.isEmpty()) {
			return false;
		}
		mListView.setAdapter(new SimpleAdapter(mContext, feed, R.layout.plaza_feed_item, new String[] { "title",
				"summary", "author" }, new int[] { R.id.plaza_item_title, R.id.plaza_item_summary,
				R.id.plaza_item_author }));
		return true;
	}

	/** Brings the head line back into view when the tab is shown. */
	public void headViewRequestFoucs() {
		mHeadView.requestFocus();
		mListView.setSelection(0);
	}
}
