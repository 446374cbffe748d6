/*
 * Drives the pull header through four states from touch events. A drag that starts at the top pads
 * the header down by half the finger's travel, and letting go past the header's height switches to
 * refreshing and calls the listener. The header stays open until onRefreshComplete or
 * resetHeaderViewState hides it again with a negative top padding. While refreshing, or with
 * refreshing turned off, touches do not move the header, but every event still reaches the list.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;

/**
 * A list whose first row is a pull header: pulled down past its height and let go, it asks its
 * listener to refresh until onRefreshComplete().
 */
public class PullToRefreshRightListView extends ListView {
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View mHeader;
	private TextView mTipsTv;
	private ProgressBar mProgress;
	private int mHeaderHeight;
	private int mState = DONE;
	private float mStartY = -1;
	private boolean mRefreshable = true;
	private OnRefreshListener mRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshRightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, null);
		mTipsTv = (TextView) mHeader.findViewById(R.id.refresh_tips);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.refresh_pb);
		// measure(0, 0) leaves both directions unspecified, which gives the header's natural
		// height before layout; that height is both the pull threshold and the padding that hides
		// it.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		addHeaderView(mHeader, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setRefreshable(boolean refreshable) {
		mRefreshable = refreshable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshable && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press made below the first row does not start a pull; -1 marks "no start
				// point".
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that only now reaches the top starts measuring from this point.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				// Travel is halved: with a 100 px header, a 200 px drag gives 100, which reaches
				// RELEASE and sets a top padding of 0, so the whole header shows.
				int pulled = mStartY < 0 ? 0 : (int) (ev.getY() - mStartY) / 2;
				if (pulled > 0) {
					setState(pulled >= mHeaderHeight ? RELEASE : PULL);
					mHeader.setPadding(0, pulled - mHeaderHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Letting go short of the threshold, or on cancel, folds the header away without
				// refreshing.
				if (mState == RELEASE) {
					simulatePullToRefresh();
				} else {
					setState(DONE);
				}
				mStartY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		mState = state;
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mTipsTv.setText(state == RELEASE ? R.string.pull_release : state == REFRESHING ? R.string.load_ing
				: R.string.pull_down);
		if (state == DONE) {
			mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		} else if (state == REFRESHING) {
			mHeader.setPadding(0, 0, 0, 0);
		}
	}

	/** Shows the refreshing header and refreshes as a pull does. */
	public void simulatePullToRefresh() {
		setSelection(0);
		setState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	/** Puts back a header left half pulled, as when the pager moved away mid-pull. */
	public void resetHeaderViewState() {
		if (mState != REFRESHING) {
			setState(DONE);
		}
	}
}
