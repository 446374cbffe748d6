package com.torvivex.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/** The ad carousel: a fling moves one ad, and while it is touched the home pager stays still. */
public class RecommendGallery extends Gallery {
	private ViewPager mPager;

	public RecommendGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(ViewPager pager) {
		mPager = pager;
	}

	/** Moves to position without animation; the selection is told once the gallery is laid out. */
	@Override
	public void setSelection(int position) {
		super.setSelection(position, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPager != null) {
			int action = ev.getAction();
			// Held from the press until UP or CANCEL, then given back for the next gesture.
			mPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving left steps forward; the speed is ignored, so one fling moves one ad.
		showNext(e2.getX() < e1.getX());
		return true;
	}

	/** Moves one ad on (or back). */
	public void showNext(boolean forward) {
		// Gallery steps one item for these two keys; the event passed is null.
		onKeyDown(forward ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
	}
}
