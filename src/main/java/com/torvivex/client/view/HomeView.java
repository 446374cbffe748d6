/*
 * setView asks PostService for the forum list, and the Handler turns its messages into the loading
 * view, the list or an error view. The list of maps that arrives with message 4 is kept in forums,
 * so an item click can read that forum's "url" and "name" and open PostsListActivity with them.
 * Tapping the loading layout retries the request.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torvivex.client.activity2166.PostsListActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.service.PostService;

import java.util.List;
import java.util.Map;

/** The plate tab of the home page: the forum list; a forum opens its thread list. */
public class HomeView extends BaseView implements AdapterView.OnItemClickListener {
	private ListView plateList;
	private List<Map<String, String>> forums;

	public void initView(Activity activity, View mainView) {
		super.initView(activity);
		plateList = (ListView) mainView.findViewById(R.id.plate_listview);
		plateList.setOnItemClickListener(this);
		load_layout = (LinearLayout) mainView.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mainView.findViewById(R.id.load_pb);
		load_tv = (TextView) mainView.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
	}

	public void setView() {
		PostService.getInstance().getForumList(mContext, handler);
	}

	/**
	 * Overrides BaseView's onClick without calling it. The load layout is the only registered
	 * click source here, so any click reloads the list.
	 */
	@Override
	public void onClick(View v) {
		setView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, PostsListActivity.class);
		// position indexes forums directly, which holds only while the adapter shows that same
		// list.
		intent.putExtra("urls", forums.get(position).get("url"));
		intent.putExtra("title", forums.get(position).get("name"));
		mActivity.startActivity(intent);
		onGoTransition();
	}

	/**
	 * Created on the thread that builds HomeView, normally the main thread, so handleMessage can
	 * change the views.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showLoadingView();
				break;
			case 4:
				dismissLoadingView();
				forums = (List<Map<String, String>>) msg.obj;
				// The "name" and "description" of each map fill the plate_name and plate_desc of
				// its row.
				plateList.setAdapter(new SimpleAdapter(mContext, forums, R.layout.plate_list_item, new String[] {
						"name", "description" }, new int[] { R.id.plate_name, R.id.plate_desc }));
				break;
			case 2:
				loadingErrorView();
				break;
			}
		}
	};
}
