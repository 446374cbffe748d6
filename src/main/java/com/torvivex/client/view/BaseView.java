/*
 * Subclasses must call initView with an Activity context first, because it casts the context and
 * fetches the skin manager that switchTheme uses. They then fill whichever shared view fields they
 * have. The loading and theme helpers check their views for null, so a screen without a title bar
 * or load layout simply skips those calls. Both the left button and onBackPressed finish the
 * activity with a slide-out transition.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.activity2166.LoginActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.theme.ThemeResManager;

/**
 * The base of the screens' controllers: the views they share (title bar, loading view, login
 * hint, dialog), toasts, the login request, the screen transitions and the skin.
 */
public class BaseView implements View.OnClickListener, ThemeResManager.ThemeSwitchListener {
	protected Context mContext;
	protected Activity mActivity;
	protected ThemeResManager mThemeResMgr;

	protected View titleBar;
	protected TextView title;
	protected ImageView leftBtn;
	protected ImageView rightBtn;
	protected LinearLayout topView;

	protected LinearLayout load_layout;
	protected ProgressBar load_pb;
	protected TextView load_tv;
	protected TextView login_hint;
	protected PopupWindow popDialog;

	public void initView(Context context) {
		mContext = context;
		// Throws ClassCastException when given a context that is not an Activity, such as the
		// application context.
		mActivity = (Activity) context;
		mThemeResMgr = ThemeResManager.getInstance(context);
	}

	@Override
	public void onClick(View v) {
		// Only the left title-bar button is handled here; subclasses may override onClick for
		// their other views.
		if (v.getId() == R.id.btn_left) {
			onBackPressed();
		}
	}

	/** Colours the title bar with the current skin. */
	@Override
	public void switchTheme() {
		if (titleBar != null) {
			titleBar.setBackgroundColor(mThemeResMgr.getColor(mContext, "titlebar_back"));
		}
		if (title != null) {
			title.setTextColor(mThemeResMgr.getColor(mContext, "titlebar_title_text"));
		}
	}

	private void showLoadView(boolean loading, int textId) {
		// Without a loading layout, the loading, error and empty views all do nothing.
		if (load_layout == null) {
			return;
		}
		load_layout.setVisibility(View.VISIBLE);
		if (load_pb != null) {
			// The spinner shows only while loading; the error and empty states hide it and leave
			// just the text.
			load_pb.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
		if (load_tv != null) {
			load_tv.setText(textId);
		}
	}

	public void showLoadingView() {
		showLoadView(true, R.string.load_ing);
	}

	public void dismissLoadingView() {
		if (load_layout != null) {
			load_layout.setVisibility(View.GONE);
		}
	}

	public void loadingErrorView() {
		showLoadView(false, R.string.load_error);
	}

	public void loadingErrorView(int textId) {
		showLoadView(false, textId);
	}

	public void loadingEmptyView() {
		showLoadView(false, R.string.load_empty_data);
	}

	public void showToastShort(int textId) {
		Toast.makeText(mContext, textId, Toast.LENGTH_SHORT).show();
	}

	public void showToastShort(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(int textId) {
		Toast.makeText(mContext, textId, Toast.LENGTH_LONG).show();
	}

	/** Opens the login screen; its answer comes back to onActivityResult with requestCode. */
	public void goLogin(int requestCode) {
		mActivity.startActivityForResult(new Intent(mContext, LoginActivity.class), requestCode);
		// The transition must follow startActivityForResult, because overridePendingTransition
		// applies to the activity change that has just been started.
		onGoTransition();
	}

	public void onGoTransition() {
		mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	public void onBackTransition() {
		mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}

	public void onBackPressed() {
		// finish comes first for the same reason: the back animation only takes effect once the
		// activity has been finished.
		mActivity.finish();
		onBackTransition();
	}
}
