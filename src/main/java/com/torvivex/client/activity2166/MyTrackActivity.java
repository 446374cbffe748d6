/*
 * Builds the reading history from the rows that ForumDBService keeps under the "read" key. Each
 * row's JSON is parsed into a PostsBean, and its url and title go into two parallel lists. The
 * titles feed the list view, and a tap passes both whole lists and the tapped index to
 * ThreadDetailActivity.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.db.ForumDBService;

import java.util.ArrayList;

/** The history of read threads (the "read" cache, newest first); a tap opens the thread, the others a slide away. */
public class MyTrackActivity extends PanelActivity implements AdapterView.OnItemClickListener {
	/**
	 * mUrls and mTitles stay index-aligned because entry i of each comes from the same cache row,
	 * so the list position serves as an index into both.
	 */
	private ArrayList<String> mUrls = new ArrayList<String>();
	private ArrayList<String> mTitles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPanelView(R.layout.panel_list, R.string.left_track);
		Gson gson = new Gson();
		for (CacheBean row : ForumDBService.getCacheList(this, "read")) {
			PostsBean pb = gson.fromJson(row.getJsonData(), PostsBean.class);
			mUrls.add(pb.getUrls());
			mTitles.add(pb.getTitle());
		}
		ListView list = (ListView) findViewById(R.id.panel_list);
		// With no history rows, the panel_empty view shows in place of the list.
		list.setEmptyView(findViewById(R.id.panel_empty));
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.plate_choose_item, mTitles));
		list.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ThreadDetailActivity.class);
		intent.putStringArrayListExtra("urlsList", mUrls);
		intent.putStringArrayListExtra("titleNameList", mTitles);
		intent.putExtra("position", position);
		intent.putExtra("plateName", getString(R.string.left_track));
		startActivity(intent);
	}
}
