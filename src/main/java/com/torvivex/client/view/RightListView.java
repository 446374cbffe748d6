/*
 * Builds the home screen made of a header with an ad carousel (gallery, one radio dot per ad, and
 * a title line) above a pull-to-refresh list of posts. initView wires the widgets and starts the
 * first ad request. setView then installs an empty adapter and asks the RigthService singleton to
 * load posts. Results come back as numbered messages to handler, and pull-to-refresh reloads both
 * ads and posts, with post results going to refreshHandler. postsData is shared by these handlers:
 * while it is null nothing has loaded yet, so failures show the full-screen retry views instead of
 * a toast. Clicks on ads route by ad type, and clicks on posts record a read entry before opening
 * the detail screen.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity2166.PostsListActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.adapter.AdGalleryAdapter;
import com.torvivex.client.adapter.RightListAdapter;
import com.torvivex.client.bean.AdBean;
import com.torvivex.client.bean.AdListBean;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.service.AdService;
import com.torvivex.client.service.RigthService;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RightListView extends BaseView implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Inflated in initView and added as a list header. It holds the carousel and the loading row,
	 * so those widgets scroll with the posts.
	 */
	private LinearLayout headerView;
	private RecommendGallery recommend_gallery;
	private RelativeLayout recommend_layout;
	private RadioGroup title_point;
	private TextView recommend_title;
	private LinearLayout focus_load_layout;
	private TextView btn_refresh, btn_refresh_text;
	// 帖子的集合记录
	private PostsDataBean postsData = null;
	/**
	 * Pull-to-refresh is turned off in initView. The first non-loading message from handler turns
	 * it on.
	 */
	private PullToRefreshRightListView listView;
	private RightListAdapter rightListAdapter;
	/**
	 * Obtained in setView. The refresh listener relies on it, so setView must run before the user
	 * can pull to refresh.
	 */
	private RigthService rigthService;
	// 广告轮播条
	private AdGalleryAdapter galleryAdapter = null;
	private ViewPager viewPager;

	/**
	 * Must be called before setView, because setView and every handler use the list and header
	 * widgets found here. The carousel, header, and loading row come from headerView, while the
	 * list and the retry buttons come from mainView.
	 */
	@SuppressWarnings("deprecation")
	public void initView(Context context, ViewPager viewPager, View mainView) {
		super.initView(context);
		this.viewPager = viewPager;
		headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.right_list_header, null);
		recommend_layout = (RelativeLayout) headerView
				.findViewById(R.id.recommend_layout);
		title_point = (RadioGroup) headerView.findViewById(R.id.title_point);
		recommend_title = (TextView) headerView
				.findViewById(R.id.recommend_title);
		recommend_gallery = (RecommendGallery) headerView
				.findViewById(R.id.recommend_gallery);
		recommend_gallery.setSpacing(6); // 图片间距大小
		recommend_gallery.setPager(viewPager);
		recommend_gallery.setOnItemClickListener(this);
		recommend_gallery.setOnItemSelectedListener(this);
		recommend_gallery.setCallbackDuringFling(false); // 拖动停止后才回调选中事件
		recommend_gallery.setFocusable(false);
		focus_load_layout = (LinearLayout) mainView
				.findViewById(R.id.focus_load_layout);
		/**
		 * 首页新闻的加载头（自定义加载条）
		 */
		load_layout = (LinearLayout) headerView
				.findViewById(R.id.right_load_data);
		load_pb = (ProgressBar) headerView.findViewById(R.id.right_load_pb);
		load_tv = (TextView) headerView.findViewById(R.id.right_load_tv);
		btn_refresh = (TextView) mainView.findViewById(R.id.click_to_refresh);
		btn_refresh_text = (TextView) mainView
				.findViewById(R.id.click_to_refresh_text);
		btn_refresh.setOnClickListener(this);
		listView = (PullToRefreshRightListView) mainView
				.findViewById(R.id.right_list);
		listView.addHeaderView(headerView);
		listView.setonRefreshListener(refreshListener);
		listView.setRefreshable(false);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setFocusable(false);
		// Requests ads before any post adapter exists. The callback only touches the header
		// widgets, so this ordering is fine.
		setHeaderView(false);
		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		switchTheme();
	}

	@Override
	public void switchTheme() {
		super.switchTheme();
	}

	

	/**
	 * Clears the list by giving the adapter an empty list, reusing the adapter if one exists. It
	 * then starts a post load whose messages go to handler. It passes false where pull-to-refresh
	 * passes true.
	 */
	public void setView() {
		List<Map<String, Object>> postsList = new ArrayList<Map<String, Object>>();
		if (rightListAdapter == null) {
			rightListAdapter = new RightListAdapter(mContext, postsList);
			listView.setAdapter(rightListAdapter);
		} else {
			rightListAdapter.notifyList(postsList);
		}
		rigthService = RigthService.getInstance();
		rigthService.initService(mContext);
		rigthService.initData(handler, false);
	}

	/**
	 * 设置头部的推荐标题
	 */
	private void setHeaderView(final boolean isUserUpdate) {
		// isUserUpdate is passed straight to showAdData: false on first display, true on user
		// refresh or retry. The callback returns early when there is no ad data, which leaves
		// recommend_layout as it was.
		AdService adService = AdService.getInstance();
		adService.initService(mContext);
		adService.showAdData(new Handler(), isUserUpdate,
				"2", new AdService.AdDataCallback() {
					@Override
					public void getAdData(AdListBean adListBean) {
						if (recommend_gallery == null || adListBean == null
								|| adListBean.getData() == null
								|| adListBean.getData().size() < 1)
							return;
						recommend_layout.setVisibility(View.VISIBLE);
						if (galleryAdapter == null) {
							ViewGroup.LayoutParams lp = recommend_gallery
									.getLayoutParams();
							// Sizes the gallery height from the screen width using the same 0.6
							// ratio given to the adapter. For example, a 1080 px wide screen gives
							// a height of 648 px.
							lp.height = (int) (CommonUtil
									.getWidthPx(mActivity) * 0.6F); // 获取图片的高
							galleryAdapter = new AdGalleryAdapter(mContext,
									adListBean.getData(), recommend_gallery,
									0.6F);
							recommend_gallery.setAdapter(galleryAdapter);
							// Starts far into the adapter's range so the carousel can be swiped
							// either way as a loop: the largest multiple of the ad count up to
							// 100000000, so with 3 ads position 99999999, and 99999999 % 3 == 0
							// selects the first ad.
							recommend_gallery.setSelection(adListBean.getData()
									.size() * (100000000 / adListBean.getData().size()));
							createRecommendTitlePoint(adListBean.getData()
									.size());
						} else {
							// Stops any running auto-scroll before swapping in the new ad list, so
							// the timer never advances over stale data.
							galleryAdapter.timerCancle();
							galleryAdapter.notifyData(adListBean.getData());
							recommend_gallery.setSelection(adListBean.getData()
									.size() * (100000000 / adListBean.getData().size()));
							createRecommendTitlePoint(adListBean.getData()
									.size());
						}
						// Auto-scroll runs only when the ad list says "1". Any other value,
						// including null, cancels the timer.
						if ("1".equals(adListBean.getIsscroll())) {
							galleryAdapter.setTimer(new Handler());
						} else {
							galleryAdapter.timerCancle();
						}
					}
				});
	}

	/**
	 * Rebuilds the dot row with one RadioButton per ad. Each button's id equals its index, so the
	 * dot for the current ad is the selected gallery position modulo size. size must be above
	 * zero; the ad callback only calls this after checking that. The raw, looped gallery position
	 * is passed to galleryAdapter.getItem for the title.
	 */
	private void createRecommendTitlePoint(int size) {
		title_point.removeAllViews();
		title_point.clearCheck();
		for (int i = 0; i < size; i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(mContext)
					.inflate(R.layout.recommend_title_point, null);
			rb.setId(i);
			int w = mContext.getResources().getDimensionPixelSize(
					R.dimen.recommend_rb_w);
			// Sets the height from the recommend_rb_w dimension so the dots come out square-sized.
			rb.setHeight(w);
			title_point.addView(rb);
		}
		((RadioButton) title_point
				.getChildAt(recommend_gallery.getSelectedItemPosition() % size))
				.setChecked(true);
		AdBean ad = (AdBean) galleryAdapter.getItem(recommend_gallery
				.getSelectedItemPosition());
		recommend_title.setText(ad.getAdTitle());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code except 1, the loading notice, re-enables pull-to-refresh. Refresh
			// therefore stays off until the first load ends, successfully or not.
			if (msg.what != 1)
				listView.setRefreshable(true);
			switch (msg.what) {
			case 1: // 显示加载界面
				showLoadingView();
				break;
			case 2: // 加载失败
				dismissLoadingView();
				// A null postsData means no load has ever succeeded. Only then are the retry
				// button and its message shown; otherwise the old list stays and a toast is shown.
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(R.string.load_error_tv);
				} else {
					showToastShort(R.string.not_net_and_refresh_failure);
				}
				break;
			case 4: // 有数据
				dismissLoadingView();
				// postsData is set even when the list is empty. After that, later failures only
				// show a toast instead of the retry views.
				postsData = (PostsDataBean) msg.obj;
				if (postsData.getForumlist().size() > 0) {
					rightListAdapter.notifyList(postsData.getForumlist());
				} else {
					showToastLong(R.string.load_empty_data);
				}
				break;
			case 5: // 无数据
				dismissLoadingView();
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(R.string.load_empty_data);
				} else {
					showToastShort(R.string.load_empty_data);
				}
				break;
			// The message object here is a ready-made String, shown as is.
			case 6:
				dismissLoadingView();
				String message = (String) msg.obj;
				showToastShort(message);
				break;
			case 7:// 从网络获取信息失败
				dismissLoadingView();
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText( R.string.load_error_tv);
				} else {
					showToastShort(R.string.not_net_and_refresh_failure);
				}
				break;
			case 8:
				dismissLoadingView();
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(R.string.load_empty_data);
				} else {
					showToastShort(R.string.load_empty_data);
				}
				break;
			}
			// Runs after every message, including code 1. The focus loading layout that onClick
			// may show is therefore hidden as soon as the service reports anything.
			focus_load_layout.setVisibility(View.GONE);
		}
	};

	/**
	 * Handles pull-to-refresh results. Each listed code ends the refresh animation; unlisted codes
	 * are ignored. An empty result keeps the current posts and postsData unchanged.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4: // 有数据
				dismissLoadingView();
				PostsDataBean pData = (PostsDataBean) msg.obj;
				// Replaces the shown list only when the refresh returned at least one post.
				if (pData.getForumlist().size() < 1) {
					listView.onRefreshComplete();
				} else {
					postsData = pData;
					if (rightListAdapter == null) {
						rightListAdapter = new RightListAdapter(mContext,
								postsData.getForumlist());
						listView.setAdapter(rightListAdapter);
					} else {
						rightListAdapter.notifyList(postsData.getForumlist());
					}
					listView.onRefreshComplete();
				}
				break;
			case 5: // 无数据
				listView.onRefreshComplete();
				// A toast is shown only if nothing was ever loaded; otherwise the existing list
				// stays silently.
				if (postsData == null) {
					showToastShort(R.string.load_empty_data);
				}
				break;
			case 2:// 从网络获取信息失败
				listView.onRefreshComplete();
				showToastLong(R.string.refresh_failure);
				break;
			case 3:
				listView.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * Cancels the carousel timer, then reloads ads with isUserUpdate true and posts with the
	 * refresh flag, sending the results to refreshHandler.
	 */
	private PullToRefreshRightListView.OnRefreshListener refreshListener = new PullToRefreshRightListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (galleryAdapter != null) {
				galleryAdapter.timerCancle();
			}
			setHeaderView(true);
			rigthService.initService(mContext);
			rigthService.initData(refreshHandler, true);
		}
	};

	/**
	 * 重置推荐区域状态
	 */
	public void resetHeaderViewState() {
		// Guards against a call made before initView has set listView.
		if (listView != null) {
			this.listView.resetHeaderViewState();
		}
	}

	/**
	 * The retry button hides itself and its text, then reloads ads and posts. The focus loading
	 * layout is shown only when there are neither posts nor visible ads. handler hides it again on
	 * the next message.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_to_refresh: // 刷新帖子
			btn_refresh.setVisibility(View.GONE);
			btn_refresh_text.setVisibility(View.GONE);
			setHeaderView(true);
			setView();
			if(postsData == null&&recommend_layout.getVisibility()==View.GONE){
				focus_load_layout.setVisibility(View.VISIBLE);
			}
			
			break;
		}

	}

	/**
	 * Handles clicks from both the carousel and the post list, told apart by which AdapterView
	 * sent the event.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == recommend_gallery) { // 推荐点击事件
			// Passes the raw, looped gallery position to galleryAdapter.getItem, the same way
			// createRecommendTitlePoint does.
			AdBean ad = (AdBean) galleryAdapter.getItem(position);
			
			/**
			 * 增加点击率
			 */
			AdService.getInstance().postAdCount(ad.getAdID());
			
			// Type "2" opens the detail screen with one-element URL and title lists. Type "7"
			// opens a post list. Every other type is treated as a web link.
			if ("2".equals(ad.getAdType())) { // 新闻
				Intent intent = new Intent(mContext, ThreadDetailActivity.class);
				ArrayList<String> urlsList = new ArrayList<String>();
				ArrayList<String> titleNameList = new ArrayList<String>();
				urlsList.add(ad.getWebUrl());
				titleNameList.add(ad.getAdTitle());
				intent.putStringArrayListExtra("urlsList", urlsList);
				intent.putStringArrayListExtra("titleNameList", titleNameList);
				intent.putExtra("plateName", mContext.getString(R.string.merge_home_news));
				mActivity.startActivity(intent);
				onGoTransition();
			} else if ("7".equals(ad.getAdType())) { // 帖子列表
				Intent intent = new Intent(mContext, PostsListActivity.class);
				intent.putExtra("urls", ad.getWebUrl());
				intent.putExtra("title", ad.getAdTitle());
				mActivity.startActivity(intent);
				onGoTransition();
			} else { // 广告跳转
				// If parsing throws, uri stays null and the intents below are built with no data.
				Uri uri = null;
				try {
					uri = Uri.parse(ad.getWebUrl());
				} catch (Exception e) {
					// do nothing
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// Tries the platform browser component by class name first. If starting it
					// throws, for example because that component is absent, it falls back to an
					// implicit ACTION_VIEW that any matching app can handle.
					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					mContext.startActivity(intent);
					onGoTransition();
				} catch (Exception ex) {
					Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						mContext.startActivity(fallbackIntent);
						onGoTransition();
					} catch (Exception e) {
						// no app opens this URL, as when it is missing
					}
				}
			}
		} else if (parent == listView) { // 帖子列表点击
			int index;
			// Positions 0 and 1 are the two headers, so data index 0 is at position 2. A position
			// below 2 is a header and gets index -1, which the range check below rejects.
			if ((position - 2) < 0) {
				index = -1;
			} else {
				index = position - 2;
			}
			// The upper bound keeps index inside the adapter's data. This protects against taps on
			// any trailing rows past the last post.
			if (index >= 0 && index <= rightListAdapter.getCount() - 1) {
				Map<String, Object> map = rightListAdapter.getItem(index);
				PostsBean pb = (PostsBean) map.get("pb");
				// Each row map must contain a non-null Boolean under "isClick", or unboxing it
				// fails here.
				boolean isClick = (Boolean) map.get("isClick");
				// Marks the row as read in its map so the adapter keeps the colour. It also
				// recolours the tapped view's title right away without waiting for a refresh.
				if (!isClick) {
					map.put("isClick", true);
					TextView title = (TextView) view.findViewById(R.id.post_title);
					title.setTextColor(mContext.getResources().getColor(R.color.post_title_click));// 设置颜色
				}
				// Builds a "read" entry keyed by the post's URL, holding its text form and the
				// current time in milliseconds, then inserts it before calling ControlTableCount.
				CacheBean cBean = new CacheBean();
				cBean.setCid(pb.getUrls());
				cBean.setJsonData(pb.toString());
				cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
				cBean.setType("read");
				ForumDBService.insertData(mContext, cBean);
				ForumDBService.ControlTableCount(mContext,
						21, new String[] { "read" });
				// Collects the URLs and titles of every loaded post and sends index with them. The
				// detail screen then starts at the tapped post within the whole list.
				ArrayList<String> urlsList = new ArrayList<String>();
				ArrayList<String> titleNameList = new ArrayList<String>();
				List<Map<String, Object>> data = rightListAdapter.getData();
				for (Map<String, Object> item : data) {
					PostsBean bean = (PostsBean) item.get("pb");
					urlsList.add(bean.getUrls());
					titleNameList.add(bean.getTitle());
				}
				SharedPreUtil.saveReferer(mContext, pb.getUrls());
				Intent intent = new Intent(mContext, ThreadDetailActivity.class);
				intent.putStringArrayListExtra("urlsList", urlsList);
				intent.putStringArrayListExtra("titleNameList", titleNameList);
				intent.putExtra("position", index);
				intent.putExtra("plateName", mContext.getString(R.string.merge_home_news));
				mActivity.startActivity(intent);
				onGoTransition();
			}
		}
	}

	/**
	 * Keeps the dots and the title in step with the carousel. Because the gallery position is
	 * looped, it is reduced modulo the ad count; for example, position 100000001 with 3 ads checks
	 * dot 2.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		((RadioButton) title_point.getChildAt(recommend_gallery
				.getSelectedItemPosition() % galleryAdapter.getDataSize()))
				.setChecked(true);
		AdBean ad = (AdBean) galleryAdapter.getItem(position);
		recommend_title.setText(ad.getAdTitle());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
