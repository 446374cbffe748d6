package com.torvivex.client.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivex.client.listener.FloatChildMenuLinster;

/**
 * A floating button that opens a column of menu items above it; choosing an item closes the
 * menu and tells the listener. responseTouch() closes an open menu (a touch elsewhere).
 */
public class FloatMenuView extends LinearLayout implements View.OnClickListener {
	private LinearLayout mItems;
	private FloatChildMenuLinster mListener;

	public FloatMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/** childIcons: the items' icons, in menu order; mainIcon: the button's. */
	public void createView(int[] childIcons, int mainIcon) {
		removeAllViews();
		int size = (int) (44 * getResources().getDisplayMetrics().density);
		mItems = new LinearLayout(getContext());
		mItems.setOrientation(VERTICAL);
		mItems.setVisibility(View.GONE);
		for (int i = 0; i < childIcons.length; i++) {
			FloatMenuItem item = new FloatMenuItem(getContext(), i, childIcons[i]);
			item.setOnClickListener(this);
			LayoutParams lp = new LayoutParams(size, size);
			lp.bottomMargin = size / 5;
			mItems.addView(item, lp);
		}
		addView(mItems);
		ImageView main = new ImageView(getContext());
		main.setImageResource(mainIcon);
		main.setOnClickListener(this);
		addView(main, new LayoutParams(size, size));
	}

	public void setFloatChildMenuLinster(FloatChildMenuLinster listener) {
		mListener = listener;
	}

	private boolean isOpen() {
		return mItems != null && mItems.getVisibility() == View.VISIBLE;
	}

	public void responseTouch() {
		if (isOpen()) {
			mItems.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof FloatMenuItem) {
			mItems.setVisibility(View.GONE);
			if (mListener != null) {
				mListener.didSelectedItem((FloatMenuItem) v, ((FloatMenuItem) v).getIndex());
			}
		} else if (isOpen()) {
			mItems.setVisibility(View.GONE);
		} else {
			mItems.setVisibility(View.VISIBLE);
			AlphaAnimation in = new AlphaAnimation(0, 1);
			in.setDuration(200);
			mItems.startAnimation(in);
		}
	}
}
