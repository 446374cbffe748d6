/*
 * Shows one forum board's thread list and lets the user refresh it, page forward, open a thread,
 * start a new thread, and switch between the whole board, its sub-boards and thread-type filters
 * through a popup. Each load goes through PostService: initService sets the URL, then initData
 * reports to one of three handlers. handler takes first and switched loads, refreshHandler takes
 * pull-down refreshes, and loadHandler takes appended pages. All three share postsData, whose page
 * info drives paging. The first successful load is kept in firstData and pName, so going back to
 * the whole board replays it without a request. initView must run before setView, because the
 * handlers use the views it looks up.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.PlateSubActivity;
import com.torvivex.client.activity2166.PlateThemeActivity;
import com.torvivex.client.activity2166.PostMsgActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.adapter.PostsListAdapter;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.bean.ThreadType;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.service.PostService;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostsListView extends BaseView implements AdapterView.OnItemClickListener {

	private PullToRefreshPostsListView postslistView;
	private TextView btn_refresh;
	private TextView btn_refresh_text;
	private TextView title_image;
	private TextView title_text;
	private TextView floor;
	private View title_bar;
	private PostsListAdapter postsAdapter;
	private PostService postService;
	private List<ThreadType> types;
	
	/**
	 * c_url is the URL currently listed and changes to a sub-board or theme URL; p_url stays the
	 * board URL given to initView. Both start equal.
	 */
	private String c_url;
	private String p_url;

	private PopupWindow plateWin;
	private LinearLayout f_List;
	private LayoutInflater inflater;
	/**
	 * Chooses what the centre refresh button does: 0 reloads, 1 goes back a level, 2 opens login.
	 * Only the error branches of the handlers set it.
	 */
	private int clickFlag = 0;

	/**
	 * Latest response on screen. While it is null, load errors show the full-screen refresh button
	 * instead of a toast.
	 */
	private PostsDataBean postsData = null;
	/**
	 * First response that reached handler case 4. Sub-board and theme choices never overwrite it,
	 * so it can restore the whole-board list.
	 */
	private PostsDataBean firstData = null;
	/**
	 * Stays true until handler's first case 4 message. While true, the write button and the title
	 * popup only show a toast.
	 */
	private boolean noDataTrack = true;
	private List<String> subForums;
	private String plateName = null;
	private String pName = null;
	/**
	 * Set back to true when the whole-board list must be fetched again, so the next case 4 message
	 * becomes the new firstData.
	 */
	private boolean isFirstTime = true;
	/**
	 * True while the whole-board list is shown. openPlateWin then makes its list entry unclickable
	 * and highlighted.
	 */
	private boolean selectFL = true;

	/**
	 * Finds and wires every view the handlers and listeners use, registers for theme changes, then
	 * applies the current theme at once.
	 */
	public void initView(Context context, String urls, String plateName) {
		super.initView(context);
		mActivity.setContentView(R.layout.posts_list_view);
		p_url = urls;
		c_url = urls;
		this.plateName = plateName;
		inflater = LayoutInflater.from(mContext);

		title_bar = mActivity.findViewById(R.id.title_bar);
		title_bar.setOnClickListener(this);

		postslistView = (PullToRefreshPostsListView) mActivity.findViewById(R.id.posts_listview);
		postslistView.setonRefreshListener(refreshListener);
		postslistView.setonLoadListener(loadListener);
		postslistView.setOnHideOrShowListener(hideOrShowListener);
		postslistView.setOnItemClickListener(this);
		postslistView.setLongClickable(true);
		

		btn_refresh = (TextView) mActivity.findViewById(R.id.click_to_refresh);
		btn_refresh_text = (TextView) mActivity.findViewById(R.id.click_to_refresh_text);
		btn_refresh.setOnClickListener(this);

		title_image = (TextView) mActivity.findViewById(R.id.title_image);
		title_image.setVisibility(View.VISIBLE);
		title_image.setText(plateName);

		title_text = (TextView) mActivity.findViewById(R.id.title_text);
		title_text.setVisibility(View.GONE);

		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);

		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);

		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		rightBtn.setImageResource(R.drawable.write_thread_btn);
		rightBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		title_image.setOnClickListener(this);

		topView = (LinearLayout) mActivity.findViewById(R.id.top_view);
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);

		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);

		ThemeResManager.getInstance(mContext).getThemeLoader()
				.addThemeSwitchListener(this);
		switchTheme();
	}

	/**
	 * Re-colours the title bar, both title texts and the back button from the active theme. It
	 * runs at setup and on each theme switch.
	 */
	@Override
	public void switchTheme() {
		super.switchTheme();

		int titleBarColor = mThemeResMgr.getColor(mContext, "titlebar_back");
		title_bar.setBackgroundColor(titleBarColor);
		
		int titleColor = mThemeResMgr.getColor(mContext, "titlebar_title_text");
		title_image.setTextColor(titleColor);
		title_text.setTextColor(titleColor);

		leftBtn.setBackgroundDrawable(mThemeResMgr.getDrawable(mContext, "barbut_selector"));
	}

	/**
	 * Points PostService at c_url and starts a load whose results arrive at handler. A sub-board,
	 * theme or login result reloads through this method.
	 */
	public void setView() {
		postService = PostService.getInstance();
		postService.initService(mContext, c_url);
		postService.initData(handler);
	}
	
	/**
	 * Calls initService with no URL before saving; saveHandler receives the save's progress and
	 * result messages.
	 */
	public void savePlate(String url) {
		postService = PostService.getInstance();
		postService.initService(mContext, null);
		postService.savePlate(saveHandler,url);
	}

	/**
	 * Request 213 simulates a pull so the new thread appears through refreshHandler. Request 204
	 * handles the pickers started from the popup.
	 */
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 201) { // 登录标志
			login_hint.setVisibility(View.GONE);
			setView();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 213) {// 发帖成功
			
			postslistView.simulatePullToRefresh();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 204) {// 子版块或主题分类选择
			if (plateWin.isShowing()) {
				plateWin.dismiss();
			}
			// With "tolist" the user chose the whole board, so firstData is sent through handler
			// case 4 instead of fetching p_url again.
			boolean tolist =data.getBooleanExtra("tolist", false);
			if (tolist) {
				selectFL = true;
				c_url = p_url;
				plateName = pName;
				title_image.setText(plateName);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = firstData;
				handler.sendMessage(msg);
			} else {
				plateName = data.getStringExtra("title");
				c_url = data.getStringExtra("url");
				selectFL = false;
				title_image.setText(plateName);
				setView();
				// Hides the list until the new load's case 4 message makes it visible again.
				postslistView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Builds a fresh popup on every call. Its entries route back to onClick through their ids.
	 */
	private void openPlateWin() {
		View view = inflater.inflate(R.layout.plate_inside_pop_window, null);

		f_List = (LinearLayout) view.findViewById(R.id.plate_forum_list);
		f_List.setOnClickListener(this);
		if (selectFL) {
			f_List.setClickable(false);
			f_List.setBackgroundColor(mContext.getResources().getColor(
					R.color.plate_popwin_select_on));
		} else {
			f_List.setClickable(true);
			f_List.setBackgroundResource(R.drawable.plate_popwin_item_selector);
		}
		view.findViewById(R.id.plate_sub).setOnClickListener(this);
		view.findViewById(R.id.plate_theme_list).setOnClickListener(this);
		view.findViewById(R.id.plate_save).setOnClickListener(this);

		plateWin = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Gives the focusable popup a background, which lets touches outside it dismiss it.
		plateWin.setBackgroundDrawable(new BitmapDrawable());
		plateWin.showAtLocation((View) mActivity.findViewById(R.id.title_bar),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,  (int)mContext.getResources().getDimension(R.dimen.popup_padding_top));
		plateWin.update();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_to_refresh:
			btn_refresh.setVisibility(View.GONE);
			btn_refresh_text.setVisibility(View.GONE);
			// Example: after a network error with nothing shown, clickFlag is 0, so the tap
			// reloads. After case 7 it is 1 and goes back. After case 6 it is 2 and opens login.
			if (clickFlag == 0) {
				// Reloads only when nothing has been shown yet. Otherwise the tap just hides the
				// button and its text.
				if (postsData == null){
					setView();
				}
			} else if (clickFlag == 1) {
				onBackPressed();
			} else {
				goLogin(201);
			}
			break;
		case R.id.login_hint:
			goLogin(201);
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.load_layout:
			setView();
			break;
		case R.id.plate_forum_list:
			selectFL = true;
			// Replays the cached first page when there is one. Otherwise it refetches p_url and
			// marks that load as the new first page.
			if (firstData != null) {
				c_url = p_url;
				plateName = pName;
				title_image.setText(plateName);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = firstData;
				handler.sendMessage(msg);
			} else {
				isFirstTime = true;
				title_image.setText(pName);
				postService.initService(mContext, p_url);
				postService.initData(handler);
			}
			plateWin.dismiss();
			break;
		case R.id.plate_sub:
			Intent plateSubIntent = new Intent(mContext, PlateSubActivity.class);
			Bundle bundle = new Bundle();
			// subForums and types stay null until the first case 4 message; the popup that leads here
			// opens only after noDataTrack is cleared, which happens in that same case.
			if(subForums.size()<1){
				showToastShort(R.string.no_sub_forum_yet);
			}else{
				plateSubIntent.putExtra("title", plateName);
				bundle.putString("themelist", types.toString());
				bundle.putString("plateSub", subForums.toString());
				plateSubIntent.putExtras(bundle);
				mActivity.startActivityForResult(plateSubIntent, 204);
				plateWin.dismiss();
				onGoTransition();
			}
			break;
		case R.id.plate_theme_list:
			Intent plateThemeIntent = new Intent(mContext,PlateThemeActivity.class);
			Bundle themeBundle = new Bundle();
			// Opens the theme picker only when there are at least two types. With zero or one type
			// it shows a toast.
			if(types.size()>1){
				String themeStr = types.toString();
				plateThemeIntent.putExtra("title", plateName);
				themeBundle.putString("plateTheme", themeStr);
				plateThemeIntent.putExtras(themeBundle);
				mActivity.startActivityForResult(plateThemeIntent, 204);
				plateWin.dismiss();
				onGoTransition();
			}else{
				showToastShort(R.string.no_plate_theme);
			}
			break;
		case R.id.plate_save:
			// postsData is set here because the popup opens only after a case 4 message. An empty
			// URL or the literal text "null" skips the save but still closes the popup.
			String favoriteUrl = postsData.getFavoriteUrl();
			if(favoriteUrl != null && !"".equals(favoriteUrl) && !"null".equals(favoriteUrl)){
				savePlate(favoriteUrl);
			}
			plateWin.dismiss();
			break;
		case R.id.btn_right:
			// Posting needs postdatainfo from the loaded page, so it waits for the first
			// successful load.
			if (noDataTrack) {
				showToastLong(R.string.get_data_before);
			} else {
				Intent intent = new Intent(mContext, PostMsgActivity.class);
				intent.putExtra("postdatainfo", postsData.getPostdatainfo());
				mActivity.startActivityForResult(intent, 213);
				onGoTransition();
			}
			break;
		case R.id.title_image:
			if (noDataTrack) {
				showToastLong(R.string.get_data_before);
			} else {
				openPlateWin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Offsets the list position by two to index the adapter, so position 2 opens adapter item 0.
	 * The same offset goes to the detail screen as its starting index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map = postsAdapter.getItem(position - 2);
		PostsBean pb = (PostsBean) map.get("pb");
		// Marks the row as read once and greys its title in place, without rebuilding the adapter.
		boolean isClick = (Boolean) map.get("isClick");
		if (!isClick) {
			map.put("isClick", true);
			TextView title = (TextView) view.findViewById(R.id.post_title);
			title.setTextColor(mContext.getResources().getColor(R.color.post_title_click));
		}
		// Records the opened thread under type "read", keyed by its URL, with the current time in
		// milliseconds as text.
		CacheBean cBean = new CacheBean();
		cBean.setCid(pb.getUrls());
		cBean.setJsonData(pb.toString());
		cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cBean.setType("read");
		ForumDBService.insertData(mContext, cBean);
		// Calls ControlTableCount with a limit of 21 and the type "read" right after each insert.
		ForumDBService.ControlTableCount(mContext, 21,new String[] { "read" });
		
		ArrayList<String> urlsList = new ArrayList<String>();
		ArrayList<String> titleNameList = new ArrayList<String>();
		
		// Builds the URL and title lists in adapter order, so index position - 2 in them is the
		// tapped thread and the detail screen can move between threads.
		List<Map<String, Object>> data = postsAdapter.getData();
		for(Map<String, Object> item : data) {
			PostsBean bean = (PostsBean)item.get("pb");
			urlsList.add(bean.getUrls());
			titleNameList.add(bean.getTitle());
		}
		
		// Saves the thread URL through SharedPreUtil.saveReferer before the detail screen starts.
		SharedPreUtil.saveReferer(mContext, pb.getUrls());
		Intent intent = new Intent(mContext, ThreadDetailActivity.class);
		intent.putStringArrayListExtra("urlsList", urlsList);
		intent.putStringArrayListExtra("titleNameList", titleNameList);
		intent.putExtra("position", position -2);
		intent.putExtra("plateName", pName);
		mActivity.startActivity(intent);
		onGoTransition();
	}

	/**
	 * Receives load results: 1 starts loading, 4 delivers data, 2, 5, 4099, 6 and 7 report
	 * failures, and 4097 and 4098 slide the title bar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showLoadingView();
				break;
			case 4:
				dismissLoadingView();
				postsData = (PostsDataBean) msg.obj;
				// types, subForums and noDataTrack are refreshed only here, not in refreshHandler
				// or loadHandler.
				types = postsData.getThreadtypes();

				noDataTrack = false;
				subForums = postsData.getSubforumlist();
				// Only the first delivery after isFirstTime is set becomes firstData. pName then
				// keeps the board name, so it survives switching to a sub-board title.
				if (isFirstTime) {
					firstData = postsData;
					pName = plateName;
					isFirstTime = false;
				}

				// An empty forum list keeps the old rows on screen and only shows a toast, though
				// postsData, types and subForums have already moved to the new response.
				if (postsData.getForumlist().size() > 0) {
					if (postsAdapter == null) {
						postsAdapter = new PostsListAdapter(mContext,
								postsData.getForumlist());
						postslistView.setAdapter(postsAdapter);
					} else {
						postsAdapter.notifyList(postsData.getForumlist());
					}
					// Scrolls to the top, because a new board or filter replaces the rows.
					postslistView.setSelection(0);
					postslistView.setVisibility(View.VISIBLE);
				} else {
					showToastShort(R.string.no_threads_yet);
				}
				break;
			// Cases 2 and 5 behave the same: a reload button when nothing is shown, otherwise a
			// toast that keeps the current rows.
			case 2:
				dismissLoadingView();
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText(R.string.no_data_and_click);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(R.string.load_error_tv);
					clickFlag = 0;
				} else {
					showToastShort(R.string.no_net_and_check);
				}
				break;
			case 5:
				dismissLoadingView();
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText(R.string.no_data_and_click);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(R.string.load_error_tv);
					clickFlag = 0;
				} else {
					showToastShort(R.string.no_net_and_check);
				}
				break;
			// An empty result uses the same reload button but with empty-data text.
			case 4099:
				dismissLoadingView();
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText(R.string.no_data_and_click);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(R.string.load_empty_data);
					clickFlag = 0;
				} else {
					showToastShort(R.string.no_data);
				}
				break;
			// msg.obj carries the server's hint text. When nothing is shown, the button becomes a
			// login button.
			case 6:
				dismissLoadingView();
				String hintMsg = (String) msg.obj;
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText(R.string.login);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(hintMsg);
					clickFlag = 2;
				} else {
					showToastShort(hintMsg);
				}
				break;
			// As case 6, but the button returns to the previous level.
			case 7:
				dismissLoadingView();
				String r_hintMsg = (String) msg.obj;
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText(R.string.back_to_the_previous_level);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(r_hintMsg);
					clickFlag = 1;
				} else {
					showToastShort(r_hintMsg);
				}
				break;
			// Slides the bar from one bar height above back to its place over 200 ms. setFillAfter
			// keeps the end position.
			case 4097:
				TranslateAnimation slideInAnim = new TranslateAnimation(0, 0,
						-title_bar.getHeight(), 0);
				slideInAnim.setDuration(200);
				slideInAnim.setStartOffset(0);
				slideInAnim.setFillAfter(true);
				title_bar.startAnimation(slideInAnim);
				break;
			// Moves the bar up by its own height and holds it there, because setFillAfter keeps
			// the end position.
			case 4098:
				TranslateAnimation slideOutAnim = new TranslateAnimation(0, 0, 0,
						-title_bar.getHeight());
				slideOutAnim.setDuration(200);
				slideOutAnim.setStartOffset(0);
				slideOutAnim.setFillAfter(true);
				title_bar.startAnimation(slideOutAnim);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles pull-down refreshes. Every branch that changes postsData or shows an error calls
	 * onRefreshComplete so the pull header resets.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				// The new response replaces postsData entirely, so paging restarts from the
				// refreshed first page.
				postsData = (PostsDataBean) msg.obj;
				if (postsAdapter == null) {
					postsAdapter = new PostsListAdapter(mContext,
							postsData.getForumlist());
					postslistView.setAdapter(postsAdapter);
				} else {
					postsAdapter.notifyList(postsData.getForumlist());
				}
				postslistView.onRefreshComplete();
				break;
			case 2:
				postslistView.onRefreshComplete();
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText(R.string.no_data_and_click);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(R.string.load_error_tv);
					clickFlag = 0;
				} else {
					showToastShort(R.string.no_net_and_check);
				}
				break;
			case 5:
				postslistView.onRefreshComplete();
				if (postsData == null) {
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText(R.string.no_data_and_click);
					btn_refresh_text.setVisibility(View.VISIBLE);
					btn_refresh_text.setText(R.string.load_error_tv);
				} else {
					showToastShort(R.string.no_net_and_check);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles appended pages. Rows from the new page join postsData's list and its page info
	 * replaces the old one, so the next onLoad asks for the following page. Example: 20 rows plus
	 * a 20-row page gives 40 rows.
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				PostsDataBean pData = (PostsDataBean) msg.obj;
				// When nothing was loaded before, this page is shown as the first one, with a new
				// adapter.
				if (postsData != null) {
					postsData.getForumlist().addAll(pData.getForumlist());
					postsData.setPageinfo(pData.getPageinfo());
					postsAdapter.notifyList(postsData.getForumlist());
				} else {
					postsData = pData;
					postsAdapter = new PostsListAdapter(mContext,
							postsData.getForumlist());
					postslistView.setAdapter(postsAdapter);
				}
				postslistView.onLoadComplete();
				break;
			case 2:
				// Cases 2 and 5 both call onLoadError.
				postslistView.onLoadError();
				break;
			case 5:
				postslistView.onLoadError();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reloads c_url, so a refresh stays on the current sub-board or theme filter.
	 */
	private PullToRefreshPostsListView.OnRefreshListener refreshListener = new PullToRefreshPostsListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			postService.initService(mContext, c_url);
			postService.initData(refreshHandler);
		}
	};

	private PullToRefreshPostsListView.OnLoadListener loadListener = new PullToRefreshPostsListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// Paging goes on only when hasNext is exactly the text "1". Missing page info or any
			// other value calls onLoadOver.
			PageInfo pageinfo = postsData.getPageinfo();
			if (pageinfo == null || !"1".equals(pageinfo.getHasNext())) {
				postslistView.onLoadOver();
			} else {
				postService.initService(mContext, pageinfo.getNextPageUrl());
				postService.initData(loadHandler);
			}
		}
	};

	private PullToRefreshPostsListView.OnHideOrShowListener hideOrShowListener = new PullToRefreshPostsListView.OnHideOrShowListener() {
		@Override
		public void onHideOrShowBar(int type) {
			// 1 slides the title bar out, anything else slides it back in
			if (type == 1) {
				// The bar is moved through handler messages, so the animation runs on the thread
				// that owns the views.
				handler.sendEmptyMessage(4098);
			} else {
				handler.sendEmptyMessage(4097);
			}
		}

	};
	/**
	 * Reports savePlate progress: 1 and 4 show fixed toasts, 5 shows the text carried in msg.obj,
	 * and 2 calls loadingErrorView.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToastShort(R.string.saving);
				break;
			case 4:
				showToastShort(R.string.save_success);
				break;
			case 2:
				loadingErrorView();
				break;
			case 5:
				String message =(String)msg.obj;
				showToastShort(message);
				break;
			default:
				break;
			}
		}
	};
}
