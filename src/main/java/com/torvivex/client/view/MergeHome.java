/*
 * Controls the merged home page, which switches between a news list and a plates page inside one
 * container using two title-bar tabs. Both pages are inflated in initView, but their controllers
 * (RightListView, HomeView) are created only when each page is first shown. mCurPage (0 news, 1
 * plates) tracks the visible page and starts from HomeConfig's stored index. Switching plays
 * paired slide animations, and the search button shows only when the stored site-search switch is
 * "1". The theme listener added in initView is removed by myGc.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.SearchActivity;
import com.torvivex.client.config.HomeConfig;
import com.torvivex.client.manager.SharedPreManager;

public class MergeHome extends BaseView {

	LinearLayout mContentView = null;
	private LayoutInflater mInflater = null;
	private View mMainView = null;
	private Button search;

	private View mTitleBar;
	private Button mNewsBtn;
	private Button mPlateBtn;
	private View mNewsView;
	private View mPlateView;
	private RightListView mChildNewsView;
	private HomeView mChildPlateView = null;
	private ViewPager mViewPager = null;

	private MyDialog gesture;

	TranslateAnimation mNewsShowAction = null;
	TranslateAnimation mPlateCloseAction = null;
	TranslateAnimation mPlateShowAction = null;
	TranslateAnimation mNewsCloseAction = null;

	private int mCurPage = 0;

	/**
	 * initView must run before any other method because it assigns every view field. fristShow
	 * sets both pages' visibility before they are added to mContentView, so only one is visible
	 * once attached.
	 */
	public void initView(Context context, View mainView, ViewPager viewpager) {
		super.initView(context);
		mInflater = LayoutInflater.from(context);
		mMainView = mainView;
		mViewPager = viewpager;

		mTitleBar = mMainView.findViewById(R.id.merge_home_bar);

		mNewsBtn = (Button) mMainView.findViewById(R.id.merge_home_bar_news_btn);
		mNewsBtn.setOnClickListener(this);

		mPlateBtn = (Button) mMainView.findViewById(R.id.merge_home_bar_plate_btn);
		mPlateBtn.setOnClickListener(this);
		search = (Button) mMainView.findViewById(R.id.search);
		search.setOnClickListener(this);
		// The switch is read from the "torvivex_app" store. A null value or anything other than
		// "1" hides the search button.
		String flag = (String) SharedPreManager.getData(mContext, "torvivex_app", "getSiteSearchSwitch", String.class);
		if("1".equals(flag))
		{
			search.setVisibility(View.VISIBLE);
		}
		else
		{
			search.setVisibility(View.GONE);
		}

		mContentView = (LinearLayout) mainView.findViewById(R.id.content_view);
		mNewsView = mInflater.inflate(R.layout.main_right, null);
		mPlateView = mInflater.inflate(R.layout.main_mid, null);

		createAnim();
		mCurPage = HomeConfig.getContextIndex(mContext);
		fristShow(mCurPage);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		mContentView.addView(mNewsView, params);
		mContentView.addView(mPlateView, params);

		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		switchTheme();

	}

	/**
	 * page is 0 for news and any other value for plates, so an unexpected stored index shows
	 * plates.
	 */
	private void fristShow(int page) {
		if(page == 0)
		{
			showNewsView();
			managerRigView();
		}
		else
		{
			showPlateView();
			managerMidView();
		}
	}
	/**
	 * Forwards only to the news list, and only once it has been created.
	 */
	public void resetHeaderViewState() {
		if (mChildNewsView != null) {
			mChildNewsView.resetHeaderViewState();
		}
	}

	@Override
	public void switchTheme() {
		super.switchTheme();
		int color = mThemeResMgr.getColor(mContext, "titlebar_back");
		mTitleBar.setBackgroundColor(color);
	}

	public void managerRigView() {
		if (mChildNewsView == null) {
			mChildNewsView = new RightListView();
			mChildNewsView.initView(mContext, mViewPager, mNewsView);
			mChildNewsView.setView();
		}
	}

	public void managerMidView()
	{
		if(mChildPlateView == null)
		{
			mChildPlateView = new HomeView();
			mChildPlateView.initView(mActivity, mPlateView);
			mChildPlateView.setView();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab acts only when the other page is current, so tapping the active tab does
		// nothing. The slide starts before the visibility swap, and super.onClick runs for every
		// click.
		if (v == mNewsBtn) {
			if (mCurPage == 1) {
				showNewsAnim();

				showNewsView();
				managerRigView();
			}
		} else if (v == mPlateBtn) {
			if (mCurPage == 0) {
				showPlateAnim();

				showPlateView();
				managerMidView();
			}
		}
		else if(v == search)
		{
			Intent intent = new Intent(mContext,SearchActivity.class);
			mContext.startActivity(intent);
			onGoTransition();
		}
		super.onClick(v);
	}

	private void showNewsAnim() {
		mNewsView.startAnimation(mNewsShowAction);
		mPlateView.startAnimation(mPlateCloseAction);
	}

	private void showPlateAnim() {
		mNewsView.startAnimation(mNewsCloseAction);
		mPlateView.startAnimation(mPlateShowAction);
	}

	/**
	 * Marks news as current (0), hides plates, and gives the tabs their pressed and normal
	 * backgrounds and theme text colours.
	 */
	private void showNewsView() {
		mCurPage = 0;
		mPlateView.setVisibility(View.GONE);
		mNewsView.setVisibility(View.VISIBLE);
		mNewsBtn.setBackgroundResource(R.drawable.home_btn_left_press);
		mPlateBtn.setBackgroundResource(R.drawable.home_btn_right_normal);
		mNewsBtn.setTextColor(mThemeResMgr.getColor(mContext,
				"merge_home_title_select"));
		mPlateBtn.setTextColor(mThemeResMgr.getColor(mContext,
				"merge_home_title_normal"));
	}

	/**
	 * Mirror of showNewsView for plates (1).
	 */
	private void showPlateView() {
		mCurPage = 1;
		mPlateView.setVisibility(View.VISIBLE);
		mNewsView.setVisibility(View.GONE);
		mNewsBtn.setBackgroundResource(R.drawable.home_btn_left_normal);
		mPlateBtn.setBackgroundResource(R.drawable.home_btn_right_press);
		mNewsBtn.setTextColor(mThemeResMgr.getColor(mContext,
				"merge_home_title_normal"));
		mPlateBtn.setTextColor(mThemeResMgr.getColor(mContext,
				"merge_home_title_select"));
	}

	private void createAnim() {
		// RELATIVE_TO_SELF values are fractions of each view's own width, horizontal only. News
		// shows from -1.0 to 0 (sliding in from the left) while plates leave from 0 to 1.0 (to the
		// right); the reverse pair mirrors this. Each runs 400 ms.
		mNewsShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mNewsShowAction.setDuration(400);

		mPlateCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mPlateCloseAction.setDuration(400);

		mNewsCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mNewsCloseAction.setDuration(400);

		mPlateShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mPlateShowAction.setDuration(400);
	}

	/**
	 * Only detaches the theme listener; the child page controllers get no call.
	 */
	public void myGc() {
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
	}

}
