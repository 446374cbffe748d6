/*
 * Runs a post search screen. The constructor inflates the layout and wires the buttons, the list
 * and the theme listener. setView creates the SearchService and fetches search-box data into
 * searchInfo, which every later search passes back. A search sends its results to handler,
 * pull-to-refresh reruns the same query through refreshHandler, and loading more fetches the next
 * page URL through loadHandler, which appends the results. setView must run before any search,
 * because serviceInstance is created there.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.adapter.MyPostThreadListAdapter;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.SearchInfoDataBean;
import com.torvivex.client.bean.SearchResultBean;
import com.torvivex.client.service.SearchService;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.util.InputMethodUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.util.List;

/**
 * 搜索界面
 * 
 */
public class SearchView extends BaseView implements
		AdapterView.OnItemClickListener {
	/**
	 * Stays null until code 4 arrives, and is set back to null by code 5. Searches pass it along
	 * either way.
	 */
	private SearchInfoDataBean searchInfo = null;
	/**
	 * Holds the current results. loadHandler appends each new page into this same object.
	 */
	private SearchResultBean searchResult = null;
	private EditText searchInput = null;
	private PullToRefreshPostsListView searchlistView;
	private SearchService serviceInstance;
	private MyPostThreadListAdapter listAdapter;

	/**
	 * The layout is set before any findViewById call, since those lookups search the activity's
	 * content view.
	 */
	public SearchView(Context context) {
		super.initView(context);
		mActivity.setContentView(R.layout.search_view);

		this.leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setOnClickListener(this);
		this.rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		rightBtn.setOnClickListener(this);
		searchInput = (EditText) mActivity.findViewById(R.id.title);

		topView = (LinearLayout) mActivity.findViewById(R.id.top_view);
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		// load_layout shares the search button's handling in onClick, so tapping the loading or
		// error area repeats the search.
		load_layout.setOnClickListener(this);

		searchlistView = (PullToRefreshPostsListView) mActivity
				.findViewById(R.id.search_listview);
		searchlistView.setonRefreshListener(refreshListener);
		searchlistView.setonLoadListener(loadListener);
		searchlistView.setOnItemClickListener(this);
		// 皮肤
		titleBar = mActivity.findViewById(R.id.title_bar);
		ThemeResManager.getInstance(mContext).getThemeLoader().addThemeSwitchListener(this);
		switchTheme();
	}

	public void setView() {
		serviceInstance = new SearchService(mContext);
		serviceInstance.getData(handler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
		case R.id.load_layout:
			InputMethodUtil.hideInputMethod(mContext, searchInput);
			searchData();
            break;
		}

	}

	/**
	 * Input that is empty or only whitespace gets a toast and no request. Otherwise the trimmed
	 * text is sent with a null page URL, where loading more passes the next page's URL.
	 */
	private void searchData() {
		if ("".equals(searchInput.getText().toString().trim())) {
			showToastShort(R.string.search_no_input);
		} else {
			serviceInstance.searchData(handler, searchInfo, searchInput.getText().toString()
					.trim(), null);
		}
	}

	/**
	 * Handles the results of a new search. Code 4 and code 5 only update searchInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 加载中
				showLoadingView();
				break;
			case 2: // 加载失败
				loadingErrorView(R.string.search_no_result);
				break;
			case 4: // 加载搜索数据框的数据
				searchInfo = (SearchInfoDataBean) msg.obj;
				break;
			case 5: // 加载失败
				searchInfo = null;
				break;
			case 7: // 加载帖子列表
				searchResult = (SearchResultBean) msg.obj;
				List<PostsBean> listData = searchResult.getData().getForumlist();
				// A null or empty result list is sent back to this handler as code 8, so it
				// reaches the same no-result view as a service-reported code 8.
				if (listData != null && listData.size() > 0) {
					dismissLoadingView();
					// Each new search builds a new adapter, replacing the previous results instead
					// of merging into them.
					listAdapter = new MyPostThreadListAdapter(mContext, listData);
					searchlistView.setAdapter(listAdapter);
				} else {
					handler.sendEmptyMessage(8);
				}
				break;
			case 8:
				loadingErrorView(R.string.search_no_result);
				break;
			}
		}
	};

	/**
	 * On success it replaces the list with the fresh first page. On failure it only ends the
	 * refresh, so the old list stays.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7:
				searchResult = (SearchResultBean) msg.obj;
				if (listAdapter == null) {
					listAdapter = new MyPostThreadListAdapter(mContext,
							searchResult.getData().getForumlist());
					searchlistView.setAdapter(listAdapter);
				} else {
					listAdapter.notifyList(searchResult.getData().getForumlist());
				}
				searchlistView.onRefreshComplete();
				break;
			case 2:// 从网络获取信息失败
				searchlistView.onRefreshComplete();
				break;
			case 8:
				searchlistView.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * Appends each new page to the existing list and stores that page's page info, so the next
	 * load reads the newer next-page URL. For example, 20 shown posts plus a page of 20 gives 40.
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7:
				SearchResultBean sData = (SearchResultBean) msg.obj;
				if (searchResult != null) {
					searchResult.getData().getForumlist().addAll(
							sData.getData().getForumlist());
					searchResult.getData()
							.setPageinfo(sData.getData().getPageinfo());
					listAdapter.notifyList(searchResult.getData().getForumlist());
				} else {
					searchResult = sData;
					listAdapter = new MyPostThreadListAdapter(mContext,
							searchResult.getData().getForumlist());
					searchlistView.setAdapter(listAdapter);
				}
				searchlistView.onLoadComplete();
				break;
			case 2:// 从网络获取信息失败
				searchlistView.onLoadError();
				break;
			case 8:
				searchlistView.onLoadError();
				break;
			}
		}
	};

	private PullToRefreshPostsListView.OnRefreshListener refreshListener = new PullToRefreshPostsListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			serviceInstance.searchData(refreshHandler, searchInfo, searchInput.getText()
					.toString().trim(), null);
		}
	};

	private PullToRefreshPostsListView.OnLoadListener loadListener = new PullToRefreshPostsListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// Reading the page info needs searchResult, so at least one search must have returned
			// before the list can load more.
			PageInfo pageinfo = searchResult.getData().getPageinfo();
			// More pages are requested only when hasNext equals "1". Any other value, or missing
			// page info, tells the list there is nothing more to load.
			if (pageinfo != null && "1".equals(pageinfo.getHasNext())) {
				serviceInstance.searchData(loadHandler, searchInfo, searchInput.getText()
						.toString().trim(), pageinfo.getNextPageUrl());
			} else {
				searchlistView.onLoadOver();
			}
		}
	};

	/**
	 * Removes this view from the theme loader so later theme switches no longer call it.
	 */
	public void myGc() {
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the two leading list positions to get the adapter index. Only the tapped
		// post's URL is sent, unlike the home list, which sends every loaded post.
		PostsBean pb = listAdapter.getItem(position - 2);
		SharedPreUtil.saveReferer(mContext, pb.getUrls());
		Intent intent = new Intent(mContext, ThreadDetailActivity.class);
		intent.putExtra("urls", pb.getUrls());
		mActivity.startActivity(intent);
		onGoTransition();
	}
}
