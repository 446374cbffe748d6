/*
 * Loads a user's profile through PersonalInfoService and shows it in the activity's own layout.
 * initView binds the views and keeps the url, and setView shows the loading state and starts the
 * request. The handler then shows the profile on message 4. On message 6 it shows the login hint
 * when there is no url, or otherwise an empty view with the message's text. Any other message gets
 * an error view. A tap on the loading area, or a successful login, runs setView again. Tapping a
 * thread opens it together with the whole list, so the detail screen can page through them.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.service.PersonalInfoService;

import java.util.ArrayList;

/**
 * A user's space: avatar, name, counts and threads (a tap opens the thread). Without a url it is
 * the logged-in user's own profile, which asks for login when there is none.
 */
public class UserInfoView extends BaseView implements AdapterView.OnItemClickListener {
	/**
	 * Request code passed to goLogin and checked in onViewResult, so that only this login result
	 * reloads the page.
	 */
	private static final int LOGIN_CODE = 701;
	private String mUrl;
	private View mInfo;
	private ImageView mIcon;
	/**
	 * Kept in step: index i of each list is the same thread, in the same order as the rows, so a
	 * tapped position indexes both.
	 */
	private final ArrayList<String> mUrls = new ArrayList<String>();
	private final ArrayList<String> mTitles = new ArrayList<String>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				dismissLoadingView();
				show((PersonalInfoService.UserInfo) msg.obj);
				break;
			case 6:
				dismissLoadingView();
				// With no url the failure shows the login hint, whose tap starts login, instead of
				// an empty view.
				if (mUrl == null) {
					login_hint.setVisibility(View.VISIBLE);
				} else {
					loadingEmptyView();
					showToastShort((String) msg.obj);
				}
				break;
			default:
				loadingErrorView();
				break;
			}
		}
	};

	public void initView(Activity activity, String userSpaceUrl) {
		initView(activity);
		mUrl = userSpaceUrl;
		mActivity.setContentView(R.layout.user_info_view);
		titleBar = mActivity.findViewById(R.id.title_bar);
		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setText(mUrl == null ? R.string.personal_info : R.string.user_space);
		mActivity.findViewById(R.id.btn_left).setOnClickListener(this);
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		load_layout.setOnClickListener(this);
		login_hint.setOnClickListener(this);
		mInfo = mActivity.findViewById(R.id.user_info);
		mIcon = (ImageView) mActivity.findViewById(R.id.user_icon);
		((ListView) mActivity.findViewById(R.id.user_threads)).setOnItemClickListener(this);
	}

	public void setView() {
		switchTheme();
		// Hidden again so that a retry after login does not leave the hint showing over the
		// loading view.
		login_hint.setVisibility(View.GONE);
		showLoadingView();
		if (mUrl == null) {
			new PersonalInfoService().initData(handler, mContext);
		} else {
			new PersonalInfoService().getSpace(handler, mContext, mUrl);
		}
	}

	private void show(PersonalInfoService.UserInfo info) {
		mInfo.setVisibility(View.VISIBLE);
		((TextView) mActivity.findViewById(R.id.user_name)).setText(info.getUsername());
		((TextView) mActivity.findViewById(R.id.user_stat)).setText(
				mContext.getString(R.string.user_stat, info.getThreadcount(), info.getPostcount()));
		// Cleared first because setView can run more than once, and both the adapter and the
		// detail intent use these same lists.
		mUrls.clear();
		mTitles.clear();
		for (PostsBean pb : info.getForumlist()) {
			mUrls.add(pb.getUrls());
			mTitles.add(pb.getTitle());
		}
		((ListView) mActivity.findViewById(R.id.user_threads)).setAdapter(
				new ArrayAdapter<String>(mContext, R.layout.plate_choose_item, mTitles));
		AsyncImageLoader loader = AsyncImageLoader.getInstance();
		loader.initImageLoader(mContext);
		mIcon.setTag(info.getAvatar());
		loader.imageLoader(info.getAvatar(), info.getAvatar(), TorvivexBitmapFactory.CompressType.TYPE_0, mIcon, 0, 0,
				R.drawable.default_user_icon, false, null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.load_layout) {
			setView();
		} else if (v.getId() == R.id.login_hint) {
			goLogin(LOGIN_CODE);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ThreadDetailActivity.class);
		intent.putStringArrayListExtra("urlsList", mUrls);
		intent.putStringArrayListExtra("titleNameList", mTitles);
		// Position indexes mUrls and mTitles directly, since both are filled in row order.
		intent.putExtra("position", position);
		mActivity.startActivity(intent);
		onGoTransition();
	}

	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed login leaves the page as it is.
		if (requestCode == LOGIN_CODE && resultCode == Activity.RESULT_OK) {
			setView();
		}
	}
}
