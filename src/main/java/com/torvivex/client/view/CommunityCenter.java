/*
 * Builds a community screen with up to three tabs (read, life and resource), each enabled or
 * hidden by HomeConfig. initView inflates the three frames into one content layout, sizes a
 * sliding cursor image from the number of enabled tabs, and selects the first enabled tab. A tab
 * click goes through showFrame(int), which toggles frame visibility, refreshes the no-data prompt,
 * recolors the tab titles and animates the cursor. Data arrives asynchronously on two Handlers:
 * mHandler takes PlazaService results and resHandler takes ResourceService results; both hide the
 * loading view and set per-tab prompt flags that showPrompt reads. initView must run first, since
 * it fills the views, the Random and the prompt arrays that every other path uses.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.bean.ResourceBean;
import com.torvivex.client.config.HomeConfig;
import com.torvivex.client.service.PlazaService;
import com.torvivex.client.service.ResourceService;
import com.torvivex.client.util.SharedPreUtil;

import java.util.Random;

public class CommunityCenter extends BaseView {
	/**
	 * These ids are both layout view ids and the values held in mCursorIndex, so onClick,
	 * showFrame, cursor and showPrompt all switch on the same constants.
	 */
	private static final int LIFE_ID = R.id.life;
	private static final int READ_ID = R.id.read;
	private static final int RES_ID = R.id.resource;
	public View mParentView = null;
	// Title
	private View mTitleBar = null;
	private TextView mTitleText = null;
	private LinearLayout mContentView = null;
	private ImageView mCursorIv = null;
	View mLoadView = null;
	ProgressBar mLoadPb = null;
	TextView mLoadPromptTv = null;
	/**
	 * setView sets this, and any mHandler message clears it; while it is true, taps on the load
	 * view are ignored, so a retry cannot start a second PlazaService load.
	 */
	boolean LOADING = false;
	PlazaService mService = null;
	private ResourceService reSource = null;

	// No Data Prompt
	View mPromptLayout = null;
	TextView mPromptTv = null;
	private TextView mReadTv;
	private TextView mLifeTv;
	private TextView mResourceTv;

	// Frame
	View mReadView = null; // read
	ExpandableListView mLifeView = null; // life
	ViewGroup mResView = null;
	PlazaView mRead = null;
	LifeView mLife = null;
	private ResView resView = null;
	// Cursor
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * These are evaluated at field initialization while offset and bmpW are still 0, so both start
	 * at 0 until initCursorView recomputes them.
	 */
	int one = offset * 2 + bmpW;// 移动一页的偏移量
	int two = one * 2;// 移动两页的偏移量
	/**
	 * Starts at READ_ID; initView overwrites it before the first showFrame(int) when the read tab
	 * is disabled.
	 */
	int mCursorIndex = READ_ID;

	/**
	 * Per-tab no-data flags, set by the handlers and read by showPrompt whenever that tab is
	 * shown.
	 */
	boolean mShowReadPrompt = false;
	boolean mShowLifePrompt = false;
	boolean mShowResPrompt = false;
	Random mRandom = null;
	/**
	 * Number of enabled tabs, counted by showFrame() and used as the divisor for the cursor width.
	 */
	private int mFrameCount = 0;

	/**
	 * Each message clears LOADING, and after the switch showPrompt re-evaluates the prompt only
	 * for the currently selected tab; for example, an empty life list (260) arriving while read is
	 * shown only sets the flag, and the prompt appears when the user switches to life.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LOADING = false;
			switch (msg.what) {
			case 2: // 加载失败
				mLoadPb.setVisibility(View.GONE);
				mLoadPromptTv.setText(R.string.load_error);
				break;
			case 260: // life 列表为空
				mShowLifePrompt = true;
				break;
			case 261: // life 列表加载成功
				mLoadView.setVisibility(View.GONE);
				mContentView.setVisibility(View.VISIBLE);
				PlazaService.DealsPlateList groups = (PlazaService.DealsPlateList) msg.obj;
				// No data means a null list, or one where both children and groups are empty; a
				// list with groups but no children still counts as data.
				mShowLifePrompt = groups == null
						|| (groups.getChilds().size() <= 0 && groups.getGroups()
								.size() <= 0);
				mLife.showDealsList(groups);
				break;
			case 262: // 成功的
				mLoadView.setVisibility(View.GONE);
				mContentView.setVisibility(View.VISIBLE);
				String content = (String) msg.obj;
				// Null, the literal text "null" and the empty string all count as no feed;
				// otherwise the prompt depends on whether showFeedContent reports that it
				// displayed something.
				if (content == null || content.equals("null")
						|| content.length() == 0) {
					mShowReadPrompt = true;
				} else {
					mShowReadPrompt = !mRead.showFeedContent(content);
				}
				break;
			case 263: // 资源加载成功
				mLoadView.setVisibility(View.GONE);
				mContentView.setVisibility(View.VISIBLE);
				ResourceBean resourceBean = (ResourceBean) msg.obj;
				if (resourceBean == null || resourceBean.getResource().size() <= 0) {
					mShowResPrompt=true;
				} else {
					mShowResPrompt=false;
					// Every 263 message builds a new ResView over mResView.
					resView=new ResView();
					resView.initView(mContext, mResView, resourceBean);
				}
				break;
			case 264: // 无结果
				mShowResPrompt = true;
				break;
			}
			showPrompt(mCursorIndex);
		}
	};
	/**
	 * Unlike mHandler, this handler leaves LOADING and mShowResPrompt untouched, and on success
	 * (4) it builds a ResView only if none exists, so later success messages do not rebuild it.
	 */
	Handler resHandler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2: // 加载失败
				mLoadPb.setVisibility(View.GONE);
				mLoadPromptTv.setText(R.string.load_error);
				break;
			case 4: // 加载成功
				mLoadView.setVisibility(View.GONE);
				mContentView.setVisibility(View.VISIBLE);
				ResourceBean resourceBean=(ResourceBean) msg.obj;
				if(resView==null){
					resView=new ResView();
					resView.initView(mContext, mResView, resourceBean);
				}
				
				break;
			}
			showPrompt(mCursorIndex);
		}
	};
	
	private int[] PROMPT_ICON = { R.drawable.ic_prompt_1,
			R.drawable.ic_prompt_2, R.drawable.ic_prompt_3,
			R.drawable.ic_prompt_4 };
	private String[] NO_DATA_STR = null;
	private String[] NOT_ADDED_STR = null;

	public void initView(Context context, View parentView) {
		super.initView(context);
		SharedPreUtil.saveReferer(context, "");
		mParentView = parentView;
		mRandom = new Random();
		NO_DATA_STR = mContext.getResources().getStringArray(
				R.array.community_no_data_prompty);
		NOT_ADDED_STR = mContext.getResources().getStringArray(
				R.array.community_no_added_prompty);
		mTitleBar = mParentView.findViewById(R.id.community_title_bar);
		mTitleText = (TextView) mParentView
				.findViewById(R.id.community_title_text);
		mTitleText.setText(HomeConfig.getPlazaName(mContext));
		mReadTv = (TextView) mParentView.findViewById(READ_ID);
		mReadTv.setOnClickListener(this);
		mLifeTv = (TextView) mParentView.findViewById(LIFE_ID);
		mLifeTv.setOnClickListener(this);
		mResourceTv = (TextView) mParentView.findViewById(RES_ID);
		mResourceTv.setOnClickListener(this);
		// Must precede initCursorView, because that method divides by the mFrameCount counted
		// here.
		showFrame();
		mCursorIv = (ImageView) mParentView
				.findViewById(R.id.community_cursor);
		mLoadView = mParentView.findViewById(R.id.plaza_load_data_view);
		mLoadPb = (ProgressBar) mParentView
				.findViewById(R.id.plaza_load_data_progressBar);
		mLoadPromptTv = (TextView) mParentView
				.findViewById(R.id.plaza_load_data_textView);
		mLoadView.setOnClickListener(this);

		mPromptLayout = mParentView.findViewById(R.id.no_data_prompt);
		mPromptTv = (TextView) mParentView
				.findViewById(R.id.no_data_prompt_textView);
		mPromptTv.setVisibility(View.GONE);
		initCursorView();
		mContentView = (LinearLayout) mParentView
				.findViewById(R.id.community_content);
		// addFrame needs mContentView, and the showFrame(int) calls below need the frames and the
		// mRead instance that addFrame creates.
		addFrame();
		// The first enabled tab is selected, and mCursorIndex set to it.
		if (HomeConfig.showReadFrame(mContext)) {
			showFrame(READ_ID);
		} else if (HomeConfig.showLifeFrame(mContext)) {
			// mCursorIndex is set before showFrame so that cursor() sees no change and skips the
			// animation; the cursor stays at the left slot, where the first enabled tab sits.
			mCursorIndex=LIFE_ID;
			showFrame(LIFE_ID);
		} else if (HomeConfig.showResFrame(mContext)) {
			mCursorIndex=RES_ID;
			showFrame(RES_ID);
		}
		// Registers for theme changes; myGc removes this listener.
		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		switchTheme();
	}

	/**
	 * Tabs are checked in the order read, life, resource, and that order fixes their left-to-right
	 * slots for the cursor math.
	 */
	private void showFrame() {
		if (HomeConfig.showReadFrame(mContext)) {// 显示 read 页
			mFrameCount++;
			mReadTv.setVisibility(View.VISIBLE);
			mReadTv.setText(HomeConfig.getReadFrameName(mContext));
		} else {
			mReadTv.setVisibility(View.GONE);
		}
		if (HomeConfig.showLifeFrame(mContext)) {// 显示 life 页
			mFrameCount++;
			mLifeTv.setVisibility(View.VISIBLE);
			mLifeTv.setText(HomeConfig.getLifeFrameName(mContext));
		} else {
			mLifeTv.setVisibility(View.GONE);
		}
		if (HomeConfig.showResFrame(mContext)) {// 显示资源页
			mFrameCount++;
			mResourceTv.setVisibility(View.VISIBLE);
			mResourceTv.setText(HomeConfig.getResFrameName(mContext));
		} else {
			mResourceTv.setVisibility(View.GONE);
		}
	}

	/**
	 * All three frames stay in mContentView, and only their visibility changes; LifeView and
	 * PlazaView are bound now, while ResView is built later, when resource data arrives.
	 */
	private void addFrame() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mReadView = inflater.inflate(R.layout.plaza_view, null);
		mLifeView = (ExpandableListView) inflater.inflate(
				R.layout.community_life_layout, null);
		mResView=(ViewGroup) inflater.inflate(R.layout.community_res_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mContentView.addView(mReadView, params);
		mContentView.addView(mLifeView, params);
		mContentView.addView(mResView, params);
		mLife=new LifeView();
		mLife.initView(mContext, mLifeView);
		mRead=new PlazaView();
		mRead.initView(mContext, mReadView);
	}

	/**
	 * 初始化Cursor view
	 */
	private void initCursorView() {
		// The cursor spans one tab slot: for example, a screen 1080 px wide with 3 tabs gives a
		// width of 360, so one = 360 and two = 720.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCursorIv
				.getLayoutParams();
		layoutParams.width = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth()
				/ mFrameCount;
		mCursorIv.setLayoutParams(layoutParams);
		bmpW = mActivity.getWindowManager().getDefaultDisplay().getWidth()
				/ mFrameCount;// 屏幕宽度除以显示的页数
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// An offset of zero puts slot 0 at the left edge, so slot positions are 0, one and two.
		offset = 0;// 计算偏移量
		one = offset * 2 + bmpW;// 移动一页的偏移量,比如1->2,或者2->3
		two = one * 2;// 移动两页的偏移量,比如1直接跳3或者3直接跳1
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mCursorIv.setImageMatrix(matrix);// 设置动画初始位置
	}

	@Override
	public void onClick(View v) {
		// A click on the already-selected tab does nothing.
		int id = v.getId();
		switch (id) {
		case READ_ID:
			if (mCursorIndex != READ_ID) {
				showFrame(READ_ID);
			}
			break;
		case LIFE_ID:
			if (mCursorIndex != LIFE_ID) {
				showFrame(LIFE_ID);
			}
			break;
		case RES_ID:
			if (mCursorIndex != RES_ID) {
				showFrame(RES_ID);
				// resView stays null until a handler builds it, so each switch to the resource tab
				// before data arrives requests the resources again.
				if(resView==null){
					setResView();
				}
			}
			break;
		case R.id.plaza_load_data_view:
			// Tapping the load view acts as a retry: it shows the spinner, reloads and hides any
			// prompt.
			if (!LOADING) {
				mLoadPb.setVisibility(View.VISIBLE);
				mLoadPromptTv.setText(R.string.load_ing);
				setView();
				closePrompt();
			}
			break;
		}
		super.onClick(v);
	}

	// 设置数据
	public void setView() {
		// A new PlazaService is created on each call, and its results go to mHandler.
		mService = new PlazaService(mContext);
		mService.initData(mHandler);
		LOADING = true;

	}
	public void setResView(){
		if(reSource==null){
			reSource=new ResourceService(mContext);
		}
		// reSource is created once and reused; its results go to resHandler.
		reSource.getResource(resHandler, true);
	}

	/**
	 * All three titles are reset to the unselected color before the chosen one is highlighted;
	 * cursor runs last because it updates mCursorIndex.
	 */
	private void selectedItem(int selectId) {
		mReadTv.setTextColor(mContext.getResources().getColor(
				R.color.theme_title_unselect));
		mLifeTv.setTextColor(mContext.getResources().getColor(
				R.color.theme_title_unselect));
		mResourceTv.setTextColor(mContext.getResources().getColor(
				R.color.theme_title_unselect));
		switch (selectId) {
		case READ_ID:
			mReadTv.setTextColor(mContext.getResources().getColor(
					R.color.theme_title_select));
			break;
		case LIFE_ID:
			mLifeTv.setTextColor(mContext.getResources().getColor(
					R.color.theme_title_select));
			break;
		case RES_ID:
			mResourceTv.setTextColor(mContext.getResources().getColor(
					R.color.theme_title_select));
			break;
		}
		cursor(selectId);
	}

	/**
	 * Each animation moves from the old slot x to the new slot x; with 2 tabs, the resource tab
	 * sits in slot one, so with 3 tabs on 1080 px, life to resource animates 360 to 720, while
	 * with read and resource only, read to resource animates 0 to 360.
	 */
	private void cursor(int selectId) {
		if (selectId != mCursorIndex) { // 改变cursor位置
			Animation animation = null;
			switch (selectId) {
			case READ_ID:
				if (mCursorIndex == LIFE_ID
						|| (mFrameCount == 2 && mCursorIndex == RES_ID)) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (mCursorIndex == RES_ID && mFrameCount == 3) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case LIFE_ID:
				if (mCursorIndex == READ_ID) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (mCursorIndex == RES_ID && mFrameCount == 3) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (mCursorIndex == RES_ID && mFrameCount == 2) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				break;
			case RES_ID:
				if (mCursorIndex == READ_ID && mFrameCount == 3) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if ((mCursorIndex == LIFE_ID || mCursorIndex == READ_ID)
						&& mFrameCount == 2) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (mCursorIndex == LIFE_ID && mFrameCount == 3) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			default:
				break;
			}
			mCursorIndex = selectId;
			// setFillAfter keeps the cursor at the end position; each animation names absolute
			// start and end x values, so moves do not accumulate.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mCursorIv.startAnimation(animation);
		}
	}

	/**
	 * 返回到初始的位置
	 */
	public void cursorInitLoc() {
		Animation animation = null;
		switch (mCursorIndex) {
		case READ_ID:
			return;
		case LIFE_ID:
			if (!(mFrameCount == 2 && !HomeConfig.showReadFrame(mContext))) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else {
				return;
			}
			break;
		case RES_ID:
			if (mFrameCount == 2) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else {
				animation = new TranslateAnimation(offset, two, 0, 0);
			}
			break;
		default:
			break;
		}
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(3);
		mCursorIv.startAnimation(animation);
	}

	/**
	 * The frame and prompt are switched first, then selectedItem recolors the titles and moves the
	 * cursor.
	 */
	private void showFrame(int selectId) {
		switch (selectId) {
		case READ_ID:
			showReadFrame();
			break;
		case LIFE_ID:
			showLifeFrame();
			break;
		case RES_ID:
			showResFrame();
			break;
		default:
			break;
		}
		selectedItem(selectId);
	}

	/**
	 * 显示 read 页
	 */
	private void showReadFrame() {
		mReadView.setVisibility(View.VISIBLE);
		mRead.headViewRequestFoucs();
		mLifeView.setVisibility(View.GONE);
		mResView.setVisibility(View.GONE);
		showPrompt(READ_ID);
	}

	/**
	 * 显示 life 页
	 */
	private void showLifeFrame() {
		mReadView.setVisibility(View.GONE);
		mLifeView.setVisibility(View.VISIBLE);
		mResView.setVisibility(View.GONE);
		showPrompt(LIFE_ID);
	}

	/**
	 * 显示资源页
	 */
	private void showResFrame() {
		mReadView.setVisibility(View.GONE);
		mLifeView.setVisibility(View.GONE);
		mResView.setVisibility(View.VISIBLE);
		showPrompt(RES_ID);
	}

	/**
	 * 隐藏无数据提示
	 */
	public void closePrompt() {
		mPromptTv.setVisibility(View.GONE);
	}

	/**
	 * 显示无数据提示
	 */
	private void showPrompt(int index) {
		// Read and life draw a random string from the no-data array, and resource draws from the
		// not-added array; nextInt(length) keeps the index in range.
		switch (index) {
		case READ_ID:
			setPromptInfo(mShowReadPrompt, NO_DATA_STR[mRandom
					.nextInt(NO_DATA_STR.length)]);
			break;
		case LIFE_ID:
			setPromptInfo(mShowLifePrompt, NO_DATA_STR[mRandom
					.nextInt(NO_DATA_STR.length)]);
			break;
		case RES_ID:
			setPromptInfo(mShowResPrompt, NOT_ADDED_STR[mRandom
					.nextInt(NOT_ADDED_STR.length)]);
			break;
		}
	}

	public void setPromptInfo(boolean isShow, String prompStr) {
		// The prompt stays hidden while the load view is visible, so it never covers the spinner
		// or the error text; its icon is picked at random from PROMPT_ICON.
		if (isShow && mLoadView.getVisibility() != View.VISIBLE) {
			int id = PROMPT_ICON[mRandom.nextInt(PROMPT_ICON.length)];
			mPromptTv.setVisibility(View.VISIBLE);
			mPromptTv.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
			mPromptTv.setText(prompStr);
		} else {
			mPromptTv.setVisibility(View.GONE);
		}

	}

	@Override
	public void switchTheme() {
		super.switchTheme();
		int color = mThemeResMgr.getColor(mContext, "titlebar_back");
		mTitleBar.setBackgroundColor(color);
		color = mThemeResMgr.getColor(mContext, "titlebar_title_text");
		mTitleText.setTextColor(color);
	}

	/**
	 * Unregisters the theme listener added in initView; call this when the view is discarded.
	 */
	public void myGc() {
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
	}
}
