package com.torvivex.client.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.util.SharedPreUtil;

/**
 * The left user panel, page 0 of Main_Fling_View: the user's name, avatar and sign state, login
 * and logout, the message badge and the entries; Main_Fling_View handles every click. While
 * shown it follows the skin.
 */
public class LeftView extends BaseView {
	/**
	 * These entries get the skin's selector background and send their clicks to flingView.
	 */
	private static final int[] ENTRIES = { R.id.use_theme_layout, R.id.use_save_layout, R.id.use_message,
			R.id.use_track_layout, R.id.myset, R.id.skin_icon };
	private View mPanel;
	private ImageView mUserIcon;
	private TextView mName, mSign, mLogin, mMsgCount;

	public LeftView(Activity activity) {
		// Only the context is set here. The panel's views come with initView(View,
		// Main_Fling_View).
		initView(activity);
	}

	public void initView(View parent, Main_Fling_View flingView) {
		mPanel = parent;
		// Inflated into parent, so the lookups on mPanel find the new views.
		LayoutInflater.from(mContext).inflate(R.layout.left_view, (ViewGroup) parent);
		mUserIcon = (ImageView) mPanel.findViewById(R.id.use_icon);
		mName = (TextView) mPanel.findViewById(R.id.use_name);
		mSign = (TextView) mPanel.findViewById(R.id.use_sign);
		mLogin = (TextView) mPanel.findViewById(R.id.use_login);
		mMsgCount = (TextView) mPanel.findViewById(R.id.use_msg_count);
		mName.setOnClickListener(flingView);
		mSign.setOnClickListener(flingView);
		mLogin.setOnClickListener(flingView);
		for (int id : ENTRIES) {
			mPanel.findViewById(id).setOnClickListener(flingView);
		}
		// Follows the skin while attached only, so a closed activity's panel is let go.
		View.OnAttachStateChangeListener follow = new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
				// A repeated attach registers only once, since add ignores duplicates.
				mThemeResMgr.getThemeLoader().addThemeSwitchListener(LeftView.this);
				switchTheme();
			}

			public void onViewDetachedFromWindow(View v) {
				mThemeResMgr.getThemeLoader().removeThemeSwitchListener(LeftView.this);
			}
		};
		// Called by hand, because a panel that is already attached gets no attach callback.
		follow.onViewAttachedToWindow(mPanel);
		mPanel.addOnAttachStateChangeListener(follow);
	}

	@Override
	public void switchTheme() {
		for (int id : ENTRIES) {
			// Each entry asks for its own drawable, so the entries do not share one drawable
			// object.
			mPanel.findViewById(id).setBackgroundDrawable(mThemeResMgr.getDrawable(mContext, "left_block_selector"));
		}
		// The login text takes the skin's title bar colour.
		mLogin.setTextColor(mThemeResMgr.getColor(mContext, "titlebar_back"));
	}

	/** View.VISIBLE shows the new message badge, View.GONE hides it. */
	public void setMsgCount(int state) {
		mMsgCount.setVisibility(state);
	}

	/** true: logged out, the button logs in; false: the user's name, and the button logs out. */
	public void setLoginTextView(boolean showLogin) {
		mName.setText(showLogin ? mContext.getString(R.string.left_unlogin)
				: SharedPreUtil.getLoginInfo(mContext).getUsername());
		mLogin.setText(showLogin ? R.string.login : R.string.left_logout);
		if (showLogin) {
			// Logged out, the message badge is hidden.
			setMsgCount(View.GONE);
		}
	}

	public void setSignInfo(boolean signed) {
		mSign.setText(signed ? R.string.left_signed : R.string.left_sign);
	}

	public void setUserIcon(Bitmap bitmap) {
		mUserIcon.setImageBitmap(bitmap);
	}
}
