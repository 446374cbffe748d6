package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.config.HomeConfig;
import com.torvivex.client.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The community page's read tab: a head line over the list of the most read threads; a tap opens the thread. */
public class PlazaView extends BaseView implements AdapterView.OnItemClickListener {
	private View mHeadView = null;
	private ListView mListView = null;
	/**
	 * The feed the adapter was built from. onItemClick reads it by the tapped position, so the two
	 * must stay in step.
	 */
	private List<Map<String, String>> mFeed = null;

	public void initView(Context context, View parentView) {
		super.initView(context);
		mHeadView = parentView.findViewById(R.id.plaza_head);
		mListView = (ListView) parentView.findViewById(R.id.plaza_list);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Shows the feed, a JSON array of {"title","author","summary","urls"}; returns false when the content
	 * is not such an array or holds no entry, leaving the list as it was.
	 */
	public boolean showFeedContent(String content) {
		List<Map<String, String>> feed;
		try {
			// Malformed JSON throws here; a document that is just null gives null, which is
			// refused below.
			feed = new Gson().fromJson(content, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (RuntimeException e) {
			return false;
		}
		if (feed == null || feed.isEmpty()) {
			return false;
		}
		// Replaced only after a good parse, so a refused feed leaves the list and its taps as they
		// were.
		mFeed = feed;
		mListView.setAdapter(new SimpleAdapter(mContext, feed, R.layout.plaza_feed_item, new String[] { "title",
				"summary", "author" }, new int[] { R.id.plaza_item_title, R.id.plaza_item_summary,
				R.id.plaza_item_author }));
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreUtil.saveReferer(mContext, mFeed.get(position).get("urls"));
		ArrayList<String> urlsList = new ArrayList<String>();
		ArrayList<String> titleNameList = new ArrayList<String>();
		// The whole feed goes along, with position as the index of the tapped thread in both
		// lists.
		for (Map<String, String> item : mFeed) {
			urlsList.add(item.get("urls"));
			titleNameList.add(item.get("title"));
		}
		Intent intent = new Intent(mContext, ThreadDetailActivity.class);
		intent.putStringArrayListExtra("urlsList", urlsList);
		intent.putStringArrayListExtra("titleNameList", titleNameList);
		intent.putExtra("position", position);
		intent.putExtra("plateName", HomeConfig.getReadFrameName(mContext));
		mContext.startActivity(intent);
		onGoTransition();
	}

	/** Brings the head line back into view when the tab is shown. */
	public void headViewRequestFoucs() {
		mHeadView.requestFocus();
		mListView.setSelection(0);
	}
}
