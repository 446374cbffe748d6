/*
 * Shows one forum thread as a paged list with a title bar, a floating menu and several popups, and
 * handles every click on them. Requests go through setView, which cancels the previous
 * ThreadDetailService and starts a new one that reports to one of three handlers. handler covers
 * full loads and ignores any message whose arg1 differs from the shared field time. loadHandler
 * covers page jumps: it appends to detailData when that is non-null and replaces it when null.
 * refreshHandler covers pull-down and always replaces the list.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.LoginActivity;
import com.torvivex.client.activity2166.MainActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ReplyCommentActivity;
import com.torvivex.client.activity2166.wxapi.WXEntryActivity;
import com.torvivex.client.adapter.ThreadDetailAdapter;
import com.torvivex.client.bean.PageInfo;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.ThreadPathDetailBean;
import com.torvivex.client.floatview.FloatMenuItem;
import com.torvivex.client.floatview.FloatMenuView;
import com.torvivex.client.image.loader.BasicAsyncImgLoader;
import com.torvivex.client.listener.AdItemClickListener;
import com.torvivex.client.listener.FloatChildMenuLinster;
import com.torvivex.client.listener.ReplyThreadListener;
import com.torvivex.client.listener.TVSizeChangeListener;
import com.torvivex.client.service.PostFavoriteService;
import com.torvivex.client.service.ThreadDetailService;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.view.ThreadDetailListView.OnHideOrShowListener;
import com.torvivex.client.view.ThreadDetailListView.OnLoadListener;
import com.torvivex.client.view.ThreadDetailListView.OnRefreshListener;
import com.torvivex.client.view.ThreadDetailListView.OnSlideToRightListener;

import java.util.List;

/**
 * @desc 帖子详情页面
 */
public class ThreadDetailView extends BaseView implements TVSizeChangeListener,
		OnTouchListener, OnItemClickListener,AdItemClickListener {

	/**
	 * Built by whichever handler first receives data while it is null, together with the list
	 * header; clearHistroy and myGc reset it to null so the next success builds a fresh adapter.
	 */
	private ThreadDetailAdapter adapter = null;
	private ThreadDetailListView threadDetailList = null;
	private LayoutInflater mInFlater = null;
	
	/**
	 * The thread currently shown. Null means nothing is loaded, so most menu actions show
	 * get_data_before. Page-up and jump paths set it to null before loading so that loadHandler
	 * replaces the list instead of appending.
	 */
	private PostDetialDataBean detailData;
	
	private String action;
	private String titleName;
	/**
	 * urls is the thread url reloaded by setView() and shared by the float menu. swipe is the
	 * page-url prefix taken from each loaded page; a page number is appended to it, for example
	 * swipe + "3". wholePages keeps the last total page count shown.
	 */
	private String urls,swipe,wholePages;
	private ProgressBar progressBar;
	private TextView titleImage,floor,btn_refresh,btn_refresh_text;
	private View title_bar;

	private LinearLayout headView = null;
	private EditText pageNum;
	private ThreadDetailService serviceInstance = null;

	/**
	 * changeFloor records whether allFUrl has been captured since the last clearHistroy. allFloor
	 * is the unchecked state of the floor toggle.
	 */
	private boolean changeFloor = false;
	private boolean allFloor = true;

	/**
	 * mainFUrl is the url passed to setView or onAdItemClick. allFUrl is the first post's
	 * no-follow url, captured on the first successful load. floorUrl is whichever of the two the
	 * floor toggle requested last.
	 */
	private String mainFUrl,allFUrl,floorUrl;

	private PopupWindow pageWin;
	private PopupWindow threadTrack;
	private PopupWindow threadIWin = null;
	
	private LinearLayout smallT,midT,bigT;
	private boolean fromReply = false;
	private LinearLayout pageTip = null;
	private FloatMenuView floatMenuView;
	
	/**
	 * Chooses what the click_to_refresh button does: 0 retries the load, 1 leaves the screen, and
	 * any other value opens login. Each error case in handler sets it together with the button
	 * text.
	 */
	private int clickFlag=0;
	
	View mParentView = null;
	
	public ThreadDetailView(Context mContext,View mParentView) {
		initView(mContext, mParentView);
	}
	
	/**
	 * Token stamped on every request. handler drops messages whose arg1 does not equal it, so
	 * replies to a cancelled or replaced request never reach the screen.
	 */
	int time=0;
	/**
	 * Wires the list, title bar, load and retry views and the float menu, then applies the current
	 * theme. These views must exist before any setView call, because the handlers write to them.
	 */
	public void initView(Context mContext, View mParentView) {
		super.initView(mContext);
		this.mParentView = mParentView;
		mInFlater = LayoutInflater.from(mContext);

		title_bar = mActivity.findViewById(R.id.titlebar);
		headView = (LinearLayout) mInFlater.inflate(
				R.layout.thread_detail_list_header, null);
		LinearLayout pageTipMsg = (LinearLayout) mInFlater.inflate(R.layout.page_tip_msg, null);
		pageTip = (LinearLayout) pageTipMsg.findViewById(R.id.page_tip);
		threadDetailList = (ThreadDetailListView) mParentView
		.findViewById(R.id.thread_detail_list);
		threadDetailList.setOnTouchListener(this);
		threadDetailList.setOnItemClickListener(this);
		threadDetailList.setonRefreshListener(refreshListener);
		threadDetailList.setonLoadListener(loadListener);
		threadDetailList.setOnSlideToRightListener(slideToRightListener);
		threadDetailList.setOnHideOrShowListener(hideOrShowListener);
		// Order matters: the thread title header comes first and the page tip row second, and both
		// stay attached for the life of the list.
		threadDetailList.addHeaderView(headView);
		threadDetailList.addHeaderView(pageTipMsg);

		titleBar = mActivity.findViewById(R.id.title_bar);
		
		progressBar = (ProgressBar) mParentView
				.findViewById(R.id.thread_center_progressBar);

		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		titleImage = (TextView) mActivity.findViewById(R.id.title_image);
		titleImage.setEms(7);
		titleImage.setVisibility(View.GONE);
		titleImage.setOnClickListener(this);
		
		floor = (TextView) mActivity.findViewById(R.id.left_to_btn_right);
		floor.setVisibility(View.VISIBLE);
		floor.setText(R.string.only_author_thread);
		floor.setBackgroundResource(R.drawable.titlebar_btn_check_off);
		floor.setOnClickListener(this);
		
		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.talk);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		rightBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		topView = (LinearLayout) mParentView.findViewById(R.id.top_view);
		load_layout = (LinearLayout) mParentView
				.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mParentView.findViewById(R.id.load_pb);
		load_tv = (TextView) mParentView.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
		login_hint = (TextView) mParentView.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
		
		btn_refresh=(TextView)mParentView.findViewById(R.id.click_to_refresh);
		btn_refresh_text=(TextView)mParentView.findViewById(R.id.click_to_refresh_text);
		btn_refresh.setOnClickListener(this);

		floatMenuView = (FloatMenuView)mParentView.findViewById(R.id.float_menu_view);
	// The four icons give the child indexes 0 to 3 that ThreadFloatMenuListener switches on.
	floatMenuView.createView(new int[]{R.drawable.fpersonal,R.drawable.fmask,R.drawable.fshare,R.drawable.fgotop}, R.drawable.flyicon);
	floatMenuView.setFloatChildMenuLinster(new ThreadFloatMenuListener());
		
		// Registered here and removed in myGc; without that removal the theme loader would keep
		// calling this view after it is released.
		ThemeResManager.getInstance(mContext).getThemeLoader().addThemeSwitchListener(this);
		switchTheme();//切换主题
		
	}
	

	@Override
	public void switchTheme() {
		super.switchTheme();
		//设置默认标题样式
		int titleColor = mThemeResMgr.getColor(mContext, "titlebar_title_text");
		// Both colours are looked up by resource name at each theme switch, so a new theme
		// restyles the title text and bar without recreating the view.
		titleImage.setTextColor(titleColor);

		int titleBarColor = mThemeResMgr.getColor(mContext, "titlebar_back");
		title_bar.setBackgroundColor(titleBarColor);
	}
	
	
	/** 
	 * Set the parent view click response listener events 
	 * for the touch event can turn into the child view
	 */
	public void setViewClickListener(View.OnClickListener listener) {
		// Replaces the listeners set in initView, so clicks on these views go only to the given
		// listener and no longer reach onClick here.
		titleImage.setOnClickListener(listener);
		leftBtn.setOnClickListener(listener);
		rightBtn.setOnClickListener(listener);
		floor.setOnClickListener(listener);
		login_hint.setOnClickListener(listener);
		load_layout.setOnClickListener(listener);
		btn_refresh.setOnClickListener(listener);
	}

	/** 
	 * Sets the thread to show and starts loading it
	 * 
	 * @param urls thread url
	 * @param action requested action
	 * @param plateName plate name
	 * @param titleName thread title name
	 */
	public void setView(String urls, String action, String plateName,
			String titleName) {
			// mainFUrl is reset with urls, so switching the floor toggle back always returns to
			// the url given here.
			this.urls = urls;
			this.mainFUrl = urls;
			this.action = action;
			this.titleName = titleName;
			if (titleImage != null)
				titleImage.setText(plateName);
			// The old service is told to stop before a new one is created, so at most one request
			// started from this view is meant to run at a time.
			if (serviceInstance != null)
				serviceInstance.setCancle(true);
			
			// Casting wraps the millisecond clock into an int; that is harmless because the value
			// is only ever compared for equality with msg.arg1.
			time=(int)System.currentTimeMillis();
			serviceInstance = new ThreadDetailService(mContext, urls, handler);
			serviceInstance.getData(time);
		}

	/** 
	 * Reloads the current thread url
	 */
	public void setView() {
		// Reloads urls into the token-checked handler. Used for retries and after login or other
		// activity results.
		if (serviceInstance != null) {
			serviceInstance.setCancle(true);
		}
		time=(int)System.currentTimeMillis();
		serviceInstance = new ThreadDetailService(mContext, urls, handler);
		serviceInstance.getData(time);
	}

	/** 
	 * Requests the given url and delivers the result to the given handler
	 * @param url page url
	 * @param mHandler result handler
	 */
	public void setView(String url,Handler mHandler) {
		if (serviceInstance != null) {
			serviceInstance.setCancle(true);
		}
		time=(int)System.currentTimeMillis();
		// Only the main handler checks msg.arg1 against time; results passed to loadHandler or
		// refreshHandler are applied whatever token they carry.
		serviceInstance = new ThreadDetailService(mContext, url, mHandler);
		serviceInstance.getData(time);
	}
	
	/** 
	 * Empty the data
	 * in order to switch to another option after a plate select, 
	 * to remove the original list immediately, in order to avoid 
	 * wrong experience 
	 */
	public void clearHistroy(){
		// Resets the screen to its loading state and clears the floor toggle. Because changeFloor
		// becomes false, the next load captures allFUrl again.
		showLoadingView();
		adapter=null;
		detailData=null;
		threadDetailList.setAdapter(null);
		threadDetailList.onRefreshComplete();
		threadDetailList.invisibilyPageNumber();
		threadDetailList.setVisibility(View.GONE);
		pageTip.setVisibility(View.GONE);
		floor.setBackgroundResource(R.drawable.titlebar_btn_check_off);
		floor.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_text));
		allFloor = true;
		changeFloor = false;
		
		// A fresh token without a new request makes handler drop any late reply to the request
		// that was running before.
		time=(int)System.currentTimeMillis();
		login_hint.setVisibility(View.GONE);
		btn_refresh.setVisibility(View.GONE);
		btn_refresh_text.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:
			popDialog.dismiss();
			break;
		case R.id.dialog_button_cancle:
			popDialog.dismiss();
			break;
		case R.id.dialog_button_ok:
			popDialog.dismiss();
			// Request code 202 is handled in onViewResult by reloading the thread once login
			// succeeds.
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			mActivity.startActivityForResult(loginIntent, 202);
			onGoTransition();
			break;
			
		case R.id.click_to_refresh:
			btn_refresh.setVisibility(View.GONE);
			btn_refresh_text.setVisibility(View.GONE);
			// clickFlag == 0 retries only when nothing is loaded, so a tap while data is shown
			// just hides the button.
			if(clickFlag==0){
				if (detailData == null) {
					showLoadingView();
					setView();
				}
			}else if(clickFlag==1){
				// When the screen was opened with action "push", the main screen is started before
				// finishing so the user does not leave the app.
				if ("push".equals(action)) {
					Intent intent = new Intent(mContext, MainActivity.class);
					mActivity.startActivity(intent);
					onBackTransition();
				}
				mActivity.finish();
			}else{
				goLogin(315);
			}
			break;
			
		case R.id.login_hint:
			goLogin(315);
			break;
		case R.id.btn_left:
			if ("push".equals(action)) {
				Intent intent = new Intent(mContext, MainActivity.class);
				mActivity.startActivity(intent);
				onBackTransition();
			}
			mActivity.finish();
			break;
		case R.id.load_layout:
			if (detailData == null) {
				showLoadingView();
				setView();
			}
			break;
			
		case R.id.pop_page:
			pageWin.dismiss();
			threadDetailList.onLoadComplete();
			break;
		case R.id.page_cancle:
			pageWin.dismiss();
			threadDetailList.onLoadComplete();
			break;
			
		case R.id.page_ok:
			// Validates the typed page against the current page info. Example: current "2", total
			// "5". Typing "7" shows over_page, typing "2" shows already_current_page, and typing
			// "3" loads swipe + "3".
			String num = pageNum.getText().toString().trim();
			pageWin.dismiss();
			if (detailData.getData().getPageinfo() != null) {
				String currentNum = detailData.getData().getPageinfo()
						.getCurrentPageNum();
				String whole = detailData.getData().getPageinfo()
						.getTotalPage();
				// A blank or literal "null" count is treated as a one-page thread. A total smaller
				// than the current page is raised to the current page, so for current 4 and total
				// 3 the limit becomes 4.
				if ("".equals(whole) || "".equals(currentNum)
						||"null".equals(whole) || "null".equals(currentNum)){
					currentNum = "1";
					whole = "1";
				} else {
					int w = Integer.parseInt(whole);
					int c = Integer.parseInt(currentNum);
					if (w < c)
						whole = currentNum;
				}
				if (num.equals("0") || num.equals("")) {
					showToastShort(R.string.input_greater_than_0page);
					threadDetailList.onLoadComplete();
				} else if (num.equals(currentNum)) {
					showToastShort(R.string.already_current_page);
					threadDetailList.onLoadComplete();
				} else if (Integer.parseInt(num) > Integer
						.parseInt(whole)) {
					showToastShort(R.string.over_page);
					threadDetailList.onLoadComplete();
				} else {
					// detailData is cleared so that loadHandler installs the requested page as a
					// new list instead of appending it.
					if (!"".equals(swipe)) {
						final String pageUrl = swipe + num;
						detailData = null;
			setView(pageUrl, loadHandler);
			threadDetailList.onHideOrShow(View.VISIBLE, true);
			progressBar.setVisibility(View.VISIBLE);
					} else {
						showToastShort(R.string.make_pageurl_error);
					}
				}
			} else {
				showToastShort(R.string.page_analysis_error);
				threadDetailList.onLoadComplete();
			}
			break;

		case R.id.btn_right:
			// The float menu is collapsed first, then a host reply starts only when a thread is
			// loaded.
			if(floatMenuView!=null)
				floatMenuView.responseTouch();
			if(detailData==null)
				showToastShort(R.string.get_data_before);
			else
				postReplyHost();
			break;

		case R.id.text_size_small:
			threadIWin.dismiss();
			// Each size button saves its choice, resizes the rows already on screen, passes the
			// size to the adapter for rows built later, and moves the highlight in the popup.
			SharedPreUtil.saveDetailTxContentSize(mContext,"l");
			onSizeChange("l");
			adapter.setTx_size("l");
			setViewPress("l");
			break;
			
		case R.id.text_size_mid:
			threadIWin.dismiss();
			SharedPreUtil.saveDetailTxContentSize(mContext,"m");
			onSizeChange("m");
			adapter.setTx_size("m");
			setViewPress("m");
			break;
			
		case R.id.text_size_big:
			threadIWin.dismiss();
			SharedPreUtil.saveDetailTxContentSize(mContext,"h");
			onSizeChange("h");
			adapter.setTx_size("h");
			setViewPress("h");
			break;
			
		case R.id.thread_page_to:
			threadIWin.dismiss();
			// A blank total page count means the thread has one page, so the jump popup is
			// skipped.
			if(detailData==null||"".equals(detailData.toString()))
				showToastShort(R.string.get_data_before);
			else{
				if("".equals(detailData.getData().getPageinfo().getTotalPage()))
					{
				showToastShort(R.string.current_only_1page);
						threadDetailList.onLoadComplete();
					}
				else{
					openPageJumpPop();
				}
			}
			break;
			
		case R.id.thread_track:
			if(detailData!=null){
				List<ThreadPathDetailBean> pathList=detailData.getData().getThreadpaths();
			openThradTrack(pathList);
			}
			break;
		
		case R.id.thread_track_contain:
			// The shared background tap closes both the track popup and the thread menu popup.
			if(threadTrack.isShowing())
				threadTrack.dismiss();
			if(threadIWin.isShowing())
				threadIWin.dismiss();
			break;
			
		case R.id.title_image:
			if(floatMenuView!=null)
				floatMenuView.responseTouch();
			// The thread menu opens only when at least one post is loaded.
			if (detailData != null&&detailData.getData()!=null&&detailData.getData().getForummsginfo()!=null&&detailData.getData().getForummsginfo().size()>=1) {
		openThreadWin();
			}
			break;
			
		case R.id.left_to_btn_right:
			if(detailData==null)
				showToastShort(R.string.get_data_before);
			else{
				// Each tap flips the toggle. When it is off the thread reloads from mainFUrl; when
				// it is on it loads allFUrl, the no-follow url captured at first load. Both go
				// through the token-checked handler.
				allFloor=!allFloor;
				if(allFloor){
					floor.setBackgroundResource(R.drawable.titlebar_btn_check_off);
					floor.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_text));
					floorUrl=mainFUrl;
				}else{
					floor.setBackgroundResource(R.drawable.titlebar_btn_check_on);
					floor.setTextColor(mContext.getResources().getColor(R.color.floor_word));
					floorUrl=allFUrl;
				}
				progressBar.setVisibility(View.VISIBLE);
				setView(floorUrl, handler);
			}
			break;
		default:
			break;
		}
	}

	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// Request codes 314 and 202 reload the thread. 317 follows a reply, 315 follows a login
		// started by goLogin, and 318 only redraws the list.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 314)
			setView();

		if (resultCode == Activity.RESULT_OK
				&& requestCode == 202)
			setView();
		
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 317) {
			fromReply = true; // jump to the newest reply once loaded
			if(detailData!=null){
				PageInfo pageInfo = detailData.getData().getPageinfo();
				// When the page count is unknown the whole thread is reloaded, and setting adapter
				// to null makes handler build a new one.
				if ("".equals(pageInfo.getTotalPage()) || pageInfo.getTotalPage()==null || "null".equals(pageInfo.getTotalPage()))
					{
						setView();
						adapter=null;
						}
				else{
					if (!"".equals(swipe)) {
						// Otherwise the last page is fetched and replaces the list. For a total of
						// "6" the url is swipe + "6", and fromReply then scrolls to its end.
						int page = Integer.parseInt(pageInfo.getTotalPage());
						final String pageUrl = swipe + page;
						setView(pageUrl,loadHandler);
						detailData=null;
					threadDetailList.onHideOrShow(View.VISIBLE, true);
						progressBar.setVisibility(View.VISIBLE);
					} else {
						showToastShort(R.string.make_pageurl_error);
		threadDetailList.onRefreshComplete();
			}
				}
				System.gc();
			}
			
		}
		
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 315) {
			login_hint.setVisibility(View.GONE);
			setView();
		}
		
		if(resultCode==Activity.RESULT_OK&& requestCode==318)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Result handler for full loads. Message codes: 1 shows loading, 2 is empty data, 4 is
	 * success, 5 is error, 4097 and 4098 show or hide the title bar, 4102 asks for login and 4103
	 * shows a server hint with a back action.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// ignore results of requests that have been replaced
			if (time == msg.arg1) {
				switch (msg.what) {
				case 1:
					showLoadingView();
					break;
				// With nothing loaded, an empty reply turns into a retry button; when data is
				// already shown, only a toast appears and the old list stays.
				case 2:
					dismissLoadingView();
					if (detailData == null) {
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh_text.setVisibility(View.VISIBLE);
						btn_refresh.setText(R.string.no_data_and_click);
						btn_refresh_text.setText(R.string.load_empty_data);
						clickFlag = 0;
					} else {
						showToastShort(R.string.no_data);
					}
					progressBar.setVisibility(View.GONE);
					break;
				// swipe is refreshed from every page, so later page urls always come from the
				// latest reply.
				case 4:
					progressBar.setVisibility(View.GONE);
					threadDetailList.setVisibility(View.VISIBLE);
					detailData = (PostDetialDataBean) msg.obj;
					if (detailData != null) {
						swipe = detailData.getData().getPageinfo().getSwipeUrl();
						// allFUrl is taken only once, because once the floor toggle is on, the
						// first post of the filtered list would overwrite it.
						if (!changeFloor) {
							allFUrl = detailData.getData().getForummsginfo().get(0).getNofollowUrl();
							changeFloor = true;
						}
						dismissLoadingView();
						if (adapter == null) {
							adapter = new ThreadDetailAdapter(mContext, detailData
									.getData(), threadDetailList,replyThreadListener,ThreadDetailView.this);
							threadDetailList.setAdapter(adapter);
							if (titleName != null && !"".equals(titleName))
								adapter.setHeaderView(headView, titleName, this);
							else
								adapter.setHeaderView(headView, detailData.getData()
										.getTitle(), this);
							titleImage.setVisibility(View.VISIBLE);
						} else
							adapter.notifyList(detailData.getData());
						// fromReply is set by onViewResult after a reply, so the list jumps to its
						// last row once and the flag is cleared.
						if (fromReply) {
							threadDetailList.setSelection(adapter.getCount());
							fromReply = false;
						}
						// No page toast on a full load; the page-navigation handlers pass true
						// instead.
						setPageNumber(false);
					}
					break;
				case 5:
					progressBar.setVisibility(View.GONE);
					dismissLoadingView();
					if (detailData == null) {
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh_text.setVisibility(View.VISIBLE);
						btn_refresh.setText(R.string.no_data_and_click);
						btn_refresh_text.setText(R.string.load_error_tv);
						clickFlag = 0;
					} else {
						showToastShort(R.string.no_net_and_check);
					}
					break;
				case 4097:
					showTitleBar();
					break;
				case 4098:
					hideTitleBar();
					break;
				// Login needed: with nothing loaded, the button reads login and clickFlag 2 makes
				// it call goLogin(315), whose result reloads the thread.
				case 4102:
					dismissLoadingView();
					progressBar.setVisibility(View.GONE);
					String hintMsg = (String) msg.obj;
					if (detailData == null) {
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh_text.setVisibility(View.VISIBLE);
						btn_refresh.setText(R.string.login);
						btn_refresh_text.setText(hintMsg);
						clickFlag = 2;
					} else {
						showToastShort(R.string.no_net_and_check);
					}
					break;
				// Server hint: with nothing loaded, the hint replaces the list and clickFlag 1
				// turns the button into a back action.
				case 4103:
					dismissLoadingView();
					progressBar.setVisibility(View.GONE);
					String r_hintMsg = (String) msg.obj;
					if (detailData == null) {
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh_text.setVisibility(View.VISIBLE);
						btn_refresh.setText(R.string.back_to_the_previous_level);
						btn_refresh_text.setText(r_hintMsg);
						clickFlag = 1;
					} else {
						showToastShort(R.string.no_net_and_check);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Receives favorite-save results. There is no token check, because saves are not cancelled by
	 * new loads.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				showToastShort(R.string.save_success);
				break;
			case 2:
				loadingErrorView();
				break;
			case 4096:
				String message = (String) msg.obj;
				showToastShort(message);
				break;
			case 8:
				String failMsg = (String) msg.obj;
				showToastShort(failMsg);
				break;
			case 1:
				showToastShort(R.string.saving);
				break;
			case 9:
				// Code 9 opens the login dialog, whose OK button leads through request 202 to a
				// reload.
				openLoginDialog(R.string.login_tip);
				break;
			}
		}
	};

	/** 
	 * Reply to the host
	 */
	private void postReplyHost() {
		// The host reply url comes from the first post. A blank value or the literal string "null"
		// means no reply is allowed, and a toast is shown instead.
		if (detailData != null&&detailData.getData()!=null&&detailData.getData().getForummsginfo()!=null&&detailData.getData().getForummsginfo().size()>=1) {
			String replyUrl=detailData.getData().getForummsginfo().get(0).getReplyUrl();
			if(!"".equals(replyUrl)&&!"null".equals(replyUrl)){
				Intent intent = new Intent(mContext, ReplyCommentActivity.class);
				Bundle extras = new Bundle();
				extras.putString("replyUrl", detailData.getData().getForummsginfo().get(0).getReplyUrl());
				extras.putString("floor_info", "host");
				intent.putExtras(extras);
				// Request code 317 makes onViewResult load the last page and scroll to the new
				// reply.
				mActivity.startActivityForResult(intent, 317);
				onGoTransition();
			}else{
				showToastShort(R.string.unlogin_or_norights);
			}
		} else {
			showToastShort(R.string.get_data_before);
		}
	}
	
	/** 
	 * To reply to a floor, using the floor's reply url
	 */
	private void postReplyComment(String replyUrl) {
		// Same check as the host reply, but for a floor url supplied by the adapter through
		// replyThreadListener.
		if(!"".equals(replyUrl)&&!"null".equals(replyUrl)){
		Intent intent = new Intent(mContext, ReplyCommentActivity.class);
		Bundle extras = new Bundle();
			extras.putString("replyUrl", replyUrl);
		extras.putString("floor_info", "appoint");
		intent.putExtras(extras);
		mActivity.startActivityForResult(intent, 317);
		onGoTransition();
		}else{
			showToastShort(R.string.unlogin_or_norights);
		}
	}

	/**
	 * Public entry points that forward to the private reply methods.
	 */
	public void onReplyHost() {
		postReplyHost();
	}
	
	public void onReplyComment(String replyUrl) {
		postReplyComment(replyUrl);
	}

	@Override
	public void onSizeChange(String size) {
		// Only rows currently attached to the list are walked; rows built later take their size
		// from the adapter.
		if(threadDetailList!=null){
			int childCount=threadDetailList.getChildCount();
			for(int i=0;i<childCount;i++){
				View v=threadDetailList.getChildAt(i);
				if(v instanceof ViewGroup){
					setTxSizeInGroup((ViewGroup)v,size);
				}else if(v instanceof TextView){
	setTxSize((TextView)v,size);
				}
 			}
			// Once scrolled past the header rows the header is no longer a child of the list, so
			// it is resized through its own field as well.
			if(threadDetailList.getFirstVisiblePosition()>1){
				View v=headView;
				if(v instanceof ViewGroup){
					setTxSizeInGroup((ViewGroup)v,size);
				}else if(v instanceof TextView){
	setTxSize((TextView)v,size);
				}
			}
		}
	}

	/**
	 * Depth-first walk that resizes every TextView under the group, however deeply nested.
	 */
	private void setTxSizeInGroup(ViewGroup vg,String size){
		int chilCount=vg.getChildCount();
		for(int i=0;i<chilCount;i++){
			View v=vg.getChildAt(i);
			if(v instanceof ViewGroup){
				setTxSizeInGroup((ViewGroup)v,size);
			}else if(v instanceof TextView){
setTxSize((TextView)v,size);
			}
	}
	}
	
	private void setTxSize(final TextView tv,final String size){
		// The change is posted as a Runnable. A posted Runnable runs without passing through
		// handleMessage, so the time token check does not apply to it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The view's tag selects the dimension set (title, content, or any other), and
				// size picks within it: "h" largest, "l" smallest, and any other value, including
				// "" and "m", middle.
				if ("title".equals(tv.getTag())) {
					if ("h".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mContext.getResources().getDimension(
										R.dimen.title_h_ts)); // biggest
					} else if ("l".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
								mContext.getResources().getDimension(
										R.dimen.title_l_ts));// smallest
					} else {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
								mContext.getResources().getDimension(
										R.dimen.title_m_ts));// middle
					}
				} else if ("content".equals(tv.getTag())) {
					if ("h".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
								mContext.getResources().getDimension(
										R.dimen.content_h_ts));// biggest
					} else if ("l".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mContext.getResources().getDimension(
										R.dimen.content_l_ts));// smallest
					} else {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
								mContext.getResources().getDimension(
										R.dimen.content_m_ts));// middle
					}
				} else {
					if ("h".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mContext.getResources().getDimension(
										R.dimen.h_ts));// biggest
					} else if ("l".equals(size)) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
								mContext.getResources().getDimension(
										R.dimen.l_ts));// smallest
					} else {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
								mContext.getResources().getDimension(
										R.dimen.m_ts));// middle
					}
				}
			}
		});
	}
	
	private void showTitleBar() {
		// Slides the bar from one bar-height above the top back to its place in 200 ms.
		// setFillAfter keeps it in the end position after the animation.
		TranslateAnimation tlAnim = new TranslateAnimation(0,0,-title_bar.getHeight(),0);
		tlAnim.setDuration(200);
		tlAnim.setStartOffset(0);
		tlAnim.setFillAfter(true);
		title_bar.startAnimation(tlAnim);
	}
	private void hideTitleBar(){
		// Mirror of showTitleBar: ends one bar-height above its place and stays there, because
		// only the drawing moves, not the layout.
		TranslateAnimation tlAnim = new TranslateAnimation(0,0,0,-title_bar.getHeight());
		tlAnim.setDuration(200);
		tlAnim.setStartOffset(0);
		tlAnim.setFillAfter(true);
		title_bar.startAnimation(tlAnim);
	}

	/**
	 * Receives page navigation results with no token check. On success it either merges the page
	 * into the shown thread or replaces the thread with it.
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// complete
			case 4:
				PostDetialDataBean pageData = (PostDetialDataBean) msg.obj;
				// Non-null detailData means next-page loading, so the posts and images are
				// appended and the page info advances. Example: viewing page 2 of 5 then loading
				// page 3 shows both pages' posts, with the current page reported as 3.
				if (detailData != null) {
					detailData.getData().getForummsginfo()
							.addAll(pageData.getData().getForummsginfo());
					detailData.getData().getImgList().getImgList()
							.addAll(pageData.getData().getImgList().getImgList());
					detailData.getData().setPageinfo(pageData.getData().getPageinfo());
					adapter.notifyList(detailData.getData());
				} else {
					detailData = pageData;
					adapter = new ThreadDetailAdapter(mContext, detailData
							.getData(), threadDetailList,replyThreadListener,ThreadDetailView.this);
					threadDetailList.setAdapter(adapter);
					if (titleName != null && !"".equals(titleName))
						adapter.setHeaderView(headView, titleName, this);
					else
						adapter.setHeaderView(headView, detailData.getData()
								.getTitle(), this);
				}
				if (fromReply) {
					// directly jump to the last floor when replayed to host
					threadDetailList.setSelection(adapter.getCount());
					fromReply = false;
				}
				progressBar.setVisibility(View.GONE);
				// Shows a page toast, updates the page counter, and shows the tip row when the
				// page is not the first.
				setPageNumber(true);
				showPageTip();
	threadDetailList.onLoadComplete();
				break;

			// A server hint during paging ends the loading footer and shows the hint as a toast;
			// the list shown stays.
			case 4103:
				progressBar.setVisibility(View.GONE);
				String hintMsg = (String) msg.obj;
				threadDetailList.onLoadComplete();
				showToastShort(hintMsg);
				break;

			// Empty and error replies both end the footer with onLoadError and leave the shown
			// data unchanged.
			case 2:
	threadDetailList.onLoadError();
				progressBar.setVisibility(View.GONE);
				break;

			case 5:
	threadDetailList.onLoadError();
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Page navigation of the list: previous page, next page and jump to a page
	 */
	private OnLoadListener loadListener = new OnLoadListener() {

		// Filled by initPageInfo before each use.
		private PageInfo pageinfo;

		public boolean initPageInfo(){
			boolean hasPageInfo=false;
			// With nothing loaded, any paging gesture turns into a fresh load of urls through
			// loadHandler, and false is returned so the caller does nothing more.
			if(detailData==null){
				setView(urls, loadHandler);
					threadDetailList.onLoadComplete();
			}else {
				pageinfo = detailData.getData().getPageinfo();
				if(pageinfo!=null){
					hasPageInfo = true;
				}else{
					showToastShort(R.string.page_analysis_error);
					threadDetailList.onLoadComplete();
				}
			}
			return hasPageInfo;
		}
		
		@Override
		public void onLoadPageUp() {
			if(initPageInfo()){
				// A blank total or current page "1" means there is no previous page.
				if ("".equals(pageinfo.getTotalPage())
						|| "1".equals(pageinfo.getCurrentPageNum())
				){
					showToastShort(R.string.already_page_1);
					threadDetailList.onLoadComplete();
				}else {
					if (!"".equals(swipe)) {
					// For current page "4" the url is swipe + "3". detailData is cleared after the
					// request so the result replaces the list rather than being added after page
					// 4.
					int page = Integer.parseInt(pageinfo.getCurrentPageNum());
					final String pageUrl = swipe + (page - 1);
					setView(pageUrl, loadHandler);
					detailData=null;
					threadDetailList.onHideOrShow(View.VISIBLE, true);
						progressBar.setVisibility(View.VISIBLE);
					} else {
						showToastShort(R.string.make_pageurl_error);
	threadDetailList.onLoadComplete();
					}
				}
			}
		}

		@Override
		public void onLoadPageDown() {
			if(initPageInfo()){
				// Stops when the total is blank, equals the current page, the next url is blank,
				// or the has-next flag is "0".
				if ("".equals(pageinfo.getTotalPage())
				|| pageinfo.getTotalPage().equals(
						pageinfo.getCurrentPageNum())||
						"".equals(pageinfo.getNextPageUrl())||"0".equals(pageinfo.getHasNext())
				) {
					showToastShort(R.string.no_next_page);
				threadDetailList.onLoadComplete();
				}else{
					String pageUrl = pageinfo.getNextPageUrl();
					if (!"".equals(pageUrl)) {
						// detailData is kept here, so loadHandler appends the next page to the
						// posts already shown.
						setView(pageUrl, loadHandler);
						threadDetailList.onHideOrShow(View.VISIBLE, true);
						progressBar.setVisibility(View.VISIBLE);
					} else {
						showToastShort(R.string.no_next_page_url);
						threadDetailList.onLoadComplete();
					}
				}
			}
		}

		@Override
		public void onLoadPageTo() {
			if(initPageInfo()){
				// A blank total means a single page, so no jump popup is offered.
				if("".equals(pageinfo.getTotalPage())){
					showToastShort(R.string.current_only_1page);
					threadDetailList.onLoadComplete();
				}else{
					openPageJumpPop();
				}
			}
		}
	};

	private OnHideOrShowListener hideOrShowListener = new OnHideOrShowListener() {
		@Override
		public void onHideOrShowBar(int type) {
			// Type 1 hides the bar, anything else shows it, by posting to handler with the current token.
			if(type==1)
				handler.obtainMessage(4098, time, 0).sendToTarget();
			else
				handler.obtainMessage(4097, time, 0).sendToTarget();
		}
	};
	
	private OnSlideToRightListener slideToRightListener=new OnSlideToRightListener(){
		@Override
		public void onSlideToRight() {
			// Releases the service, images, adapter and theme listener before the swipe closes the
			// activity.
			myGc();
			System.gc();
			mActivity.finish();
	}
	};
	
	/** 
	 * Pull down to load the previous page
	 */
	private OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-down loads the page before the current one. For current "3" the request is
			// swipe + "2", and the refreshed list shows only page 2.
			if (detailData != null) {
				PageInfo pageInfo = detailData.getData().getPageinfo();
				if ("".equals(pageInfo.getTotalPage())
						|| "1".equals(pageInfo.getCurrentPageNum())
				) {
					showToastShort(R.string.already_page_1);
		threadDetailList.onRefreshComplete();
				} else {
					if (!"".equals(swipe)) {
						int page = Integer.parseInt(pageInfo.getCurrentPageNum());
						final String pageUrl = swipe + (page - 1);
						setView(pageUrl, refreshHandler);
					} else {
						showToastShort(R.string.make_pageurl_error);
		threadDetailList.onRefreshComplete();
					}
				}
			} else
				threadDetailList.onRefreshComplete();
		}
	};

	/**
	 * Pull-down result handler without a token check. Codes 2 and 5 only end the refresh
	 * animation, so the page already shown stays.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
	threadDetailList.onRefreshComplete();
				break;

			// complete
			case 4:
				// The reply replaces the whole list instead of being appended; until it arrives the
				// shown page's data stays, so a failure keeps it.
				detailData = (PostDetialDataBean) msg.obj;
				if (adapter == null) {
					adapter = new ThreadDetailAdapter(mContext, detailData
							.getData(), threadDetailList,replyThreadListener,ThreadDetailView.this);
					threadDetailList.setAdapter(adapter);
					if (titleName != null && !"".equals(titleName))
						adapter.setHeaderView(headView, titleName, this);
					else
						adapter.setHeaderView(headView, detailData.getData()
								.getTitle(), this);
				} else
					adapter.notifyList(detailData.getData());
				setPageNumber(true);
				showPageTip();
	threadDetailList.onRefreshComplete();
				break;

			case 5:
	threadDetailList.onRefreshComplete();
				break;
			}
		}
	};

	private ReplyThreadListener replyThreadListener = new ReplyThreadListener() {
		@Override
		public void reply(String replyUrl) {
			// A reply from a row first collapses the float menu, then follows the same path as
			// onReplyComment.
			if(floatMenuView!=null)
				floatMenuView.responseTouch();
			onReplyComment(replyUrl);
		}
	};
	
	private void openLoginDialog(int id) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.btn2_dialog_layout, null);
		LinearLayout dialogTip = (LinearLayout) view
				.findViewById(R.id.dialog_layout);
		dialogTip.setOnClickListener(this);
		TextView ok = (TextView) view.findViewById(R.id.dialog_button_ok);
		ok.setText(R.string.ok);
		TextView quit = (TextView) view.findViewById(R.id.dialog_button_cancle);
		quit.setText(R.string.cancle);
		TextView describe = (TextView) view.findViewById(R.id.dialog_content);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText(R.string.hint_dialog_title);
		describe.setText(id);
		// Full-screen focusable popup. The background drawable is what lets outside touches and
		// the back key dismiss a PopupWindow.
		popDialog = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popDialog.setBackgroundDrawable(new BitmapDrawable());
		popDialog.showAtLocation((View) mActivity.findViewById(R.id.thread_detail_list),
				Gravity.CENTER_HORIZONTAL, 0, 0);
		popDialog.update();
		// The OK and cancel buttons report to onClick, which dismisses the dialog and, for OK,
		// starts login.
		ok.setOnClickListener(this);
		quit.setOnClickListener(this);
	}

	/**
	 * Builds the page-jump popup. pageNum is kept in a field because the page_ok case in onClick
	 * reads the typed value from it.
	 */
	private void openPageJumpPop() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_page_jump, null);
		LinearLayout popPage = (LinearLayout) view.findViewById(R.id.pop_page);
		pageNum = (EditText) popPage.findViewById(R.id.page_num);
		TextView showPageNum = (TextView) popPage
				.findViewById(R.id.show_page_num);
		TextView pageCancle = (TextView) popPage.findViewById(R.id.page_cancle);
		TextView pageOk = (TextView) popPage.findViewById(R.id.page_ok);
		if (detailData.getData().getPageinfo() != null) {
			String currentNum = detailData.getData().getPageinfo()
					.getCurrentPageNum();
			String whole = detailData.getData().getPageinfo().getTotalPage();
			if ("".equals(whole) || "".equals(currentNum)
					||"null".equals(whole) || "null".equals(currentNum))
				showPageNum.setText("1/1页");
			else {
				int w = Integer.parseInt(whole);
				int c = Integer.parseInt(currentNum);
				// The total is raised to the current page, so current 4 with total 3 displays
				// "4/4页". A blank or "null" value displays "1/1页".
				w = w < c ? c : w;
				showPageNum.setText(c + "/" + w + "页");
			}
		} else {
			showToastShort(R.string.page_analysis_error);
		}
		pageWin = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		pageWin.setBackgroundDrawable(new BitmapDrawable());
		pageWin.showAtLocation((View) mActivity.findViewById(R.id.titlebar),
				Gravity.TOP|Gravity.LEFT, 0, 0); 
		pageWin.setAnimationStyle(R.style.PoppupAlphaAnimation);
		pageWin.update();

		popPage.setOnClickListener(this);
		pageCancle.setOnClickListener(this);
		pageOk.setOnClickListener(this);
	}

	public void saveFavorite() {
		// Saving needs at least one loaded post. A null favorite url means the thread cannot be
		// saved, and results arrive in saveHandler.
		if (detailData != null&&detailData.getData()!=null&&detailData.getData().getForummsginfo()!=null&&detailData.getData().getForummsginfo().size()>0) {
			if(detailData.getData().getFavoriteUrl()==null)
				showToastShort(R.string.not_allowto_save);
			else
			{
			PostFavoriteService postFavoriteService = PostFavoriteService
					.getInstance();
			postFavoriteService.initService(mContext);
			postFavoriteService.postFavorite(saveHandler, detailData);
			}
		} else {
			showToastShort(R.string.get_data_before);
		}
	}

	/**
	 * Cancels the pending request and releases the image loader,
	 * the adapter and the theme listener
	 */
	public void myGc() {
		// Cancels the running request and drops the adapter, so any later reply to handler finds a
		// null adapter and builds a new one.
		if (serviceInstance != null)
			serviceInstance.setCancle(true);
		serviceInstance = null;
		BasicAsyncImgLoader.myGc();
		if (adapter != null)
			adapter.myGc();
		adapter = null;
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap at list position 2 asks the list to load the previous page; other positions are
		// ignored.
		if (position == 2)
			threadDetailList.onLoadPageUp();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list still scroll and handle the touch; the tap only collapses
		// the float menu first.
		if(floatMenuView!=null)
			floatMenuView.responseTouch();
		return false;
	}

	/** 
	 * Updates the page number shown by the list
	 * @param showToast whether to pop up a tip with the current page number
	 */
	public void setPageNumber(boolean showToast) {
		// Missing total counts ("", null or "null") are reported to the list as "1", so the
		// counter reads current/1.
		if (detailData.getData().getPageinfo() != null) {
			String currentNum = detailData.getData().getPageinfo()
					.getCurrentPageNum();
			if(showToast)
				showToastShort("第 " + currentNum + " 页");
			wholePages = detailData.getData().getPageinfo().getTotalPage();
			if (wholePages == null || "".equals(wholePages) || "null".equals(wholePages))
				wholePages = "1";
	threadDetailList.setPageNumber(currentNum, wholePages);
		} else {
			showToastShort(R.string.page_analysis_error);
		}
	}

	/** 
	 * 页码提示
	 * Shown only when the current page is not the first page
	 */
	private void showPageTip() {
		if (detailData != null) {
			PageInfo pageInfo = detailData.getData().getPageinfo();

			// The tip row shows for every page except a blank or first page, so a pull-down toward
			// page 1 hides it again.
			if ("".equals(pageInfo.getCurrentPageNum()) || "1".equals(pageInfo.getCurrentPageNum()))
						pageTip.setVisibility(View.GONE);
			else
				pageTip.setVisibility(View.VISIBLE);
		}
	}

	/** 
	 * Opens the thread menu popup: text size, page jump and thread track
	 */
	private void openThreadWin(){
		View view=mInFlater.inflate(R.layout.thread_inside_pop_window, null);
		smallT= (LinearLayout)view.findViewById(R.id.text_size_small);
		midT= (LinearLayout)view.findViewById(R.id.text_size_mid);
		bigT= (LinearLayout)view.findViewById(R.id.text_size_big);
		View toPage= view.findViewById(R.id.thread_page_to);
	toPage.setOnClickListener(this);
		
		view.findViewById(R.id.thread_track).setOnClickListener(this);
		
		// The stored text size selects which of the three buttons appears pressed when the menu
		// opens.
		String tx_size=SharedPreUtil.getDetailTxContentSize(mContext);
		setViewPress(tx_size);

		smallT.setOnClickListener(this);
		midT.setOnClickListener(this);
		bigT.setOnClickListener(this);
		
		threadIWin=new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,true);
		threadIWin.setBackgroundDrawable(new BitmapDrawable());
		threadIWin.showAtLocation((View) mActivity.findViewById(R.id.titlebar),Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,(int)mContext.getResources().getDimension(R.dimen.popup_padding_top));
		threadIWin.update();
	}
	
	private void setViewPress(String tx_size){
		Resources resource=mContext.getResources();
		// The current size gets the highlight colour and is made unclickable, so it cannot be
		// chosen again. A blank value counts as middle, and any other value leaves the buttons as
		// they were.
		if("".equals(tx_size)||"m".equals(tx_size)){
			midT.setBackgroundColor(resource.getColor(R.color.plate_popwin_select_on));
			smallT.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			bigT.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			midT.setClickable(false);
			smallT.setClickable(true);
			bigT.setClickable(true);
		}else if("l".equals(tx_size)){
			midT.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			smallT.setBackgroundColor(resource.getColor(R.color.plate_popwin_select_on));
			bigT.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			midT.setClickable(true);
			smallT.setClickable(false);
			bigT.setClickable(true);
		}else if("h".equals(tx_size)){
			midT.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			smallT.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			bigT.setBackgroundColor(resource.getColor(R.color.plate_popwin_select_on));
			midT.setClickable(true);
			smallT.setClickable(true);
			bigT.setClickable(false);
		}
	}
	
	/** 
	 * Shows the path of the thread in a popup
	 */
	private void openThradTrack(List<ThreadPathDetailBean> pathList){
		View view=mInFlater.inflate(R.layout.thread_track_list, null);
		LinearLayout layout=(LinearLayout)view.findViewById(R.id.thread_track_contain);
		layout.setOnClickListener(this);
		
		// One single-line marquee TextView is added per path entry, in list order.
		for(int i=0;i<pathList.size();i++){
			TextView text=makeTextView();
			text.setText(pathList.get(i).getText());
		    layout.addView(text);
		}
		
		// The popup wraps its content and is anchored to the top right, below the title bar by
		// thread_track_margin_top.
		threadTrack=new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		threadTrack.setBackgroundDrawable(new BitmapDrawable());
		threadTrack.showAtLocation((View) mActivity.findViewById(R.id.titlebar),Gravity.TOP|Gravity.RIGHT,0,(int)mContext.getResources().getDimension(R.dimen.thread_track_margin_top));
		threadTrack.update();
	}
	
	private TextView makeTextView(){
		TextView textView=new TextView(mContext);
		// The padding and the 14 text size are given in pixels and scaled pixels respectively, and
		// the text stays on one line.
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(8, 8, 8, 8);
		textView.setTextSize(14);
		textView.setLines(1);
		textView.setEllipsize(TruncateAt.MARQUEE);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundResource(R.drawable.plate_popwin_item_selector);
		return textView;
	}
	
	@Override
	public void onAdItemClick(String urls, String title) {
		// Switches the screen to another thread. urls and mainFUrl both change, so reloads, the
		// floor toggle and sharing all use the new thread.
		this.urls = urls;
		this.mainFUrl = urls;
		titleImage.setText(title);
		// refreshHandler always replaces the list, so the new thread does not mix with the old one
		// even though detailData is cleared only after the request starts.
		setView(urls,refreshHandler);
		detailData=null;
	}
	
	private class ThreadFloatMenuListener implements FloatChildMenuLinster{
		@Override
		public void didSelectedItem(FloatMenuItem item, int index) {
			// Any open login dialog is closed before a menu action runs.
			if(popDialog!=null&&popDialog.isShowing())
				popDialog.dismiss();
		// Indexes follow the icon order given to createView: 0 personal centre, 1 favorite, 2
		// share, 3 back to top.
		switch (index) {
		case 0:
			//personal center
			Intent mainIntent=new Intent(mContext,MainActivity.class);
			mainIntent.putExtra("fromDetail", "personalCenter");
			mActivity.startActivity(mainIntent);
			onBackTransition();
			break;
		case 1:
			//collect
			if(detailData==null)
				showToastShort(R.string.get_data_before);
			else
				saveFavorite();
			break;
		case 2:
			//share
			if(detailData==null)
				showToastShort(R.string.get_data_before);
			else{
				Intent weixinIntent=new Intent(mContext,WXEntryActivity.class);
				weixinIntent.putExtra("shareTitle", detailData.getData().getTitle());
				weixinIntent.putExtra("shareUrl", urls);
				mActivity.startActivity(weixinIntent);
			}
			break;
		case 3:
			//home position
			if(detailData==null)
				showToastShort(R.string.get_data_before);
			else{
	threadDetailList.setSelection(0);
				// Jumping to the top also slides the title bar back in when the list reports it
				// hidden.
				if(!threadDetailList.isBarShown)
					showTitleBar();
			}
			break;
	        }
		}
	}
	
}
