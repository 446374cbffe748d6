/*
 * Builds a three-page horizontal pager (an empty left panel, the merged home page and the
 * community page) and installs it as the activity's content. Each page's controller (LeftView,
 * MergeHome, CommunityCenter) is created on demand by its manager method, which page selection
 * calls, and a cursor image marks the active page. The left panel's login, sign-in, avatar and
 * message-badge state is read through SharedPreUtil and refreshed by two Handlers that the notice
 * and personal-info services report to. setView registers a theme listener that only myGc removes.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivex.client.activity2166.LoginActivity;
import com.torvivex.client.activity2166.MyFavActivity;
import com.torvivex.client.activity2166.MyMsgActivity;
import com.torvivex.client.activity2166.MyPostActivity;
import com.torvivex.client.activity2166.MyTrackActivity;
import com.torvivex.client.activity2166.PersonalInfoActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.SetActivity;
import com.torvivex.client.activity2166.SignActivity;
import com.torvivex.client.activity2166.SkinActivity;
import com.torvivex.client.adapter.Torvivex_lib_GuidePagerAdapter;
import com.torvivex.client.bean.MyMsgDataDetailBean;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.config.HomeConfig;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.listener.SimpleImageLoadingListener;
import com.torvivex.client.service.MyMessageService;
import com.torvivex.client.service.PersonalInfoService;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class Main_Fling_View extends BaseView {

	private LeftView mLeftView;
	private MergeHome mMergeHomeView;
	private CommunityCenter mCommunityView;

	private LayoutInflater mInflater;
	private ViewGroup mTorvivexMainView;

	private View mLeftPage;
	private View mMergeHomePage;
	private View mCommunityCenterView;
	private ViewPager mViewPager;

	private boolean mShowGuide = true;

	private ImageView mCusorIV = null;
	private List<View> mLeftViewItem = null;

	/**
	 * Receives what=4 from MyMessageService.getNotice and passes GONE or VISIBLE to setMsgCount: a
	 * null or "" posts total gives GONE, while any other text, even "0", gives VISIBLE.
	 */
	private Handler mNoticeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				MyMsgDataDetailBean msgBean = (MyMsgDataDetailBean) msg.obj;
				String count = msgBean.getMyposttotals();
				int state = View.GONE;
				if (null == count || "".equals(count)) {
					state = View.GONE;
				} else {
					state = View.VISIBLE;
				}
				mLeftView.setMsgCount(state);
				break;
			}
		}
	};
	/**
	 * PersonalInfoService reports what=4 here after a login result, which reloads the avatar;
	 * every other code is ignored.
	 */
	private Handler mPersonInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				setUserImg();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only initialises the BaseView state; setView must be called next to build the pages before
	 * any other method uses mViewPager or mLeftView.
	 */
	public Main_Fling_View(Context context) {
		initView(context);
	}

	/**
	 * Page order is fixed here: 0 left, 1 merged home, 2 community. onPageSelected,
	 * setViewCurrentPager and the btn_right and titlebar_left_block clicks all rely on these
	 * positions.
	 */
	public void setView() {
		mInflater = LayoutInflater.from(mContext);

		ArrayList<View> listViews = new ArrayList<View>();

		// The left page starts as an empty LinearLayout, and LeftView fills it in managerLeftView.
		mLeftPage = new LinearLayout(mContext);
		listViews.add(mLeftPage);

		mMergeHomePage = mInflater.inflate(R.layout.merge_home_view, null);
		listViews.add(mMergeHomePage);

		mCommunityCenterView = mInflater.inflate(R.layout.community_center_layout, null);
		listViews.add(mCommunityCenterView);

		mTorvivexMainView = (ViewGroup) mInflater.inflate(R.layout.torvivex_main_viewpager, null);
		// setContentView must come before the findViewById lookups below, because they search the
		// inflated main layout.
		mActivity.setContentView(mTorvivexMainView);

		mCusorIV = (ImageView) mTorvivexMainView.findViewById(R.id.cur_page_pointer);
		mViewPager = (ViewPager) mTorvivexMainView.findViewById(R.id.fling_view);
		Torvivex_lib_GuidePagerAdapter viewPagerAdapter = new Torvivex_lib_GuidePagerAdapter(listViews);
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setOnPageChangeListener(new FlingPagerListener());
		// With a stored index of 0 the pager already sits on page 0, so setCurrentItem would not
		// change the page and the listener would not run; the left page is set up directly
		// instead.
		int index = HomeConfig.getHomeIndex(mContext);
		if (index == 0) {
			managerLeftView();
			mCusorIV.setImageResource(R.drawable.pager_1);
		} else {
			mViewPager.setCurrentItem(index);
		}

		// Registers for theme switches and applies the current theme at once so the first frame is
		// themed.
		mThemeResMgr.getThemeLoader().addThemeSwitchListener(this);
		switchTheme();

	}

	/**
	 * num follows the page order in setView, 0 to 2.
	 */
	public void setViewCurrentPager(int num) {
		mViewPager.setCurrentItem(num);
	}

	/**
	 * Detaches this view and any created home or community controller from the theme loader;
	 * LeftView gets no call.
	 */
	public void myGc() {
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
		if (mMergeHomeView != null) {
			mMergeHomeView.myGc();
		}
		if (mCommunityView != null) {
			mCommunityView.myGc();
		}
	}

	@Override
	public void switchTheme() {
		super.switchTheme();
		Drawable bg = mThemeResMgr.getDrawable(mContext, "bg");
		mTorvivexMainView.setBackgroundDrawable(bg);
		// Left-panel items get the selector only when mLeftViewItem has been set.
		if (mLeftViewItem != null) {
			for (View v : mLeftViewItem) {
				v.setBackgroundDrawable(mThemeResMgr.getDrawable(mContext, "left_block_selector"));
			}
		}
	}

	/**
	 * The community controller is built once, but its cursor is reset every time page 2 is
	 * selected.
	 */
	public void managerRigView() {
		if (mCommunityView == null) {
			mCommunityView = new CommunityCenter();
			mCommunityView.initView(mContext, mCommunityCenterView);
			mCommunityView.setView();
		}
		mCommunityView.cursorInitLoc();
	}

	/**
	 * LeftView is built once, while login text, avatar and the notice request run on every
	 * selection of page 0, so they show changes made in other activities.
	 */
	public void managerLeftView() {
		if (mLeftView == null) {
			mLeftView = new LeftView(mActivity);
			mLeftView.initView(mLeftPage, this);
		}
		initLoginInfo();
		setUserImg();

		getMsg();

	}

	public void managerMidView() {
        if(mMergeHomeView == null)
        {
            mMergeHomeView = new MergeHome();
            mMergeHomeView.initView(mActivity, mMergeHomePage, mViewPager);
        }
	}

	/**
	 * A success value of "1" means logged in. The sign flag is the stored value under the user's
	 * uid: "" gives false, otherwise TimeUtil.isToday decides. Logged-out users get the login
	 * prompt and no sign mark.
	 */
	public void initLoginInfo() {
		if (null == mLeftView) {
			return;
		}
		if ("1".equals(SharedPreUtil.getLoginInfo(mContext).getSuccess())) {
			mLeftView.setLoginTextView(false);
			String sign = SharedPreUtil.getSetUpInfo(mContext,
					SharedPreUtil.getLoginInfo(mContext).getUid());
			if (!"".equals(sign)) {
				mLeftView.setSignInfo(TimeUtil.isToday(sign));
			} else {
				mLeftView.setSignInfo(false);
			}
		} else {
			mLeftView.setLoginTextView(true);
			mLeftView.setSignInfo(false);
		}
	}

	/**
	 * Handles clicks from the left panel, the title bar and the logout popup; BaseView sees every
	 * click first.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_layout:
			popDialog.dismiss();
			break;
		case R.id.dialog_button_cancle:
			popDialog.dismiss();
			break;
		// OK confirms logout. Because of &&, clearLoginInfo runs only if clearCookie returns true,
		// and login text refreshes only when both succeed; the avatar is reset in any case.
		case R.id.dialog_button_ok:
			popDialog.dismiss();
			if (SharedPreUtil.clearCookie(mContext)
					&& SharedPreUtil.clearLoginInfo(mContext)) {
				initLoginInfo();
			}
			setUserImg();
			break;
		case R.id.use_name:
			Intent intent = new Intent(mContext, PersonalInfoActivity.class);
			mActivity.startActivity(intent);
			onGoTransition();
			break;
		case R.id.use_sign:
			if ("1".equals(SharedPreUtil.getLoginInfo(mContext).getSuccess())) {
				Intent signIntent = new Intent(mContext, SignActivity.class);
				mActivity.startActivity(signIntent);
				onGoTransition();
			} else {
				showToastShort(R.string.login_tip);
			}
			break;
		// A logged-in user gets the quit confirmation; otherwise LoginActivity starts with request
		// code 101, which onViewResult handles.
		case R.id.use_login:
			if ("1".equals(SharedPreUtil.getLoginInfo(mContext).getSuccess())) {
				openLoginDialog(R.string.sure_to_quit);
			} else {
				Intent loginintent = new Intent(mContext, LoginActivity.class);
				mActivity.startActivityForResult(loginintent, 101);
				onGoTransition();
			}
			break;
		case R.id.use_theme_layout:
			Intent postInent = new Intent(mContext, MyPostActivity.class);
			mActivity.startActivity(postInent);
			onGoTransition();
			break;
		case R.id.use_save_layout:
			Intent favIntent = new Intent(mContext, MyFavActivity.class);
			mActivity.startActivity(favIntent);
			onGoTransition();
			break;
		case R.id.use_message:
			Intent msgIntent = new Intent(mContext, MyMsgActivity.class);
			mActivity.startActivity(msgIntent);
			onGoTransition();
			break;

		case R.id.use_track_layout:
			Intent use_track = new Intent(mContext, MyTrackActivity.class);
			mActivity.startActivity(use_track);
			onGoTransition();
			break;

		case R.id.myset:
			Intent mset = new Intent(mContext, SetActivity.class);
			mActivity.startActivity(mset);
			onGoTransition();
			break;
		case R.id.skin_icon:
			Intent skin = new Intent(mContext, SkinActivity.class);
			mActivity.startActivity(skin);
			onGoTransition();
			break;
		// Title bar shortcuts: btn_right jumps to the community page (2) and titlebar_left_block
		// to the left panel (0).
		case R.id.btn_right:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.titlebar_left_block:
			mViewPager.setCurrentItem(0);
			break;
		}
	}

	/**
	 * Shows the default icon first. When logged in with a non-empty stored userImgUrl,
	 * AsyncImageLoader is asked for it: a non-null return is shown at once, and the listener sets
	 * the bitmap when loading completes.
	 */
	public void setUserImg() {
		Bitmap defaultIcon = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.default_user_icon)).getBitmap();
		if ("1".equals(SharedPreUtil.getLoginInfo(mContext).getSuccess())) {
			mLeftView.setUserIcon(defaultIcon);
			String imgUrl = SharedPreUtil.getSetUpInfo(mContext,
					"userImgUrl");
			if (!"".equals(imgUrl)) {
				AsyncImageLoader imageLoader = AsyncImageLoader.getInstance();
				imageLoader.initImageLoader(mContext);
				Bitmap img = imageLoader.imageLoader(imgUrl, imgUrl, TorvivexBitmapFactory.CompressType.TYPE_0,
						null, 0, 0, 0,false, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(Object tag, String fileName, Bitmap bitmap) {
						// Dropped when the user has logged out or another has logged in since.
						if ("1".equals(SharedPreUtil.getLoginInfo(mContext).getSuccess())
								&& imgUrl.equals(SharedPreUtil.getSetUpInfo(mContext, "userImgUrl")))
							mLeftView.setUserIcon(bitmap);
					}
				});
				if (img != null) {
					mLeftView.setUserIcon(img);
				}
			}

		} else {
			mLeftView.setUserIcon(defaultIcon);
		}
	}

	/**
	 * Only RESULT_OK for request 101, the login started from use_login, is handled, and only once
	 * the left panel exists. It refreshes the login text and fetches personal info, whose handler
	 * then reloads the avatar.
	 */
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101:
				if (mLeftView != null) {
					initLoginInfo();
					getPersonInfo();
				}
				break;
			}
		}
	}

	public void getPersonInfo() {
		PersonalInfoService personService = new PersonalInfoService();
		personService.initData(mPersonInfoHandler, mContext);
	}

	/**
	 * Full-screen focusable popup. The empty BitmapDrawable background lets outside touches and
	 * back dismiss it.
	 */
	private void openLoginDialog(int id) {
		// id is the string resource shown as the message. Clicks on the backdrop, OK and cancel
		// all route to onClick, which dismisses popDialog.
		View view = LayoutInflater.from(mContext).inflate(R.layout.btn2_dialog_layout, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.dialog_layout);
		ll.setOnClickListener(this);
		TextView okBtn = (TextView) view.findViewById(R.id.dialog_button_ok);
		okBtn.setText(R.string.ok);
		TextView cancelBtn = (TextView) view.findViewById(R.id.dialog_button_cancle);
		cancelBtn.setText(R.string.cancle);
		TextView info = (TextView) view.findViewById(R.id.dialog_content);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText(R.string.hint_dialog_title);
		info.setText(id);
		popDialog = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popDialog.setBackgroundDrawable(new BitmapDrawable());
		// The main_left view only anchors the popup to the activity window; it is centred
		// horizontally at offset 0,0.
		popDialog.showAtLocation((View) mActivity.findViewById(R.id.main_left),
				Gravity.CENTER_HORIZONTAL, 0, 0);
		popDialog.update();
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Each call creates a new service, and the result arrives asynchronously on mNoticeHandler.
	 */
	public void getMsg() {
		MyMessageService myMessageService = new MyMessageService(mContext);
		myMessageService.getNotice(mNoticeHandler);
	}

	class FlingPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Makes sure the selected page's controller exists and moves the cursor image. On any
		 * selection the news list's header state is reset, once the merged home has been created.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				managerLeftView();
				mCusorIV.setImageResource(R.drawable.pager_1);
				break;
			case 1:
				managerMidView();
				mCusorIV.setImageResource(R.drawable.pager_2);
				break;
			case 2:
				managerRigView();
				mCusorIV.setImageResource(R.drawable.pager_3);
				break;

			}
			if (mMergeHomeView != null) {
				mMergeHomeView.resetHeaderViewState();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
