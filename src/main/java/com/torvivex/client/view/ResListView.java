/*
 * Extends ListView with a pinned group header whose offset follows the scroll. On each scroll it
 * asks the adapter for the header state of the first visible position. It then works out a top
 * margin from that row's bottom edge and hands it back through configureQQHeader. It also shows or
 * hides child 1 of the first or second row. The three pixel thresholds are read once, when the
 * view is built.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torvivex.client.activity2166.R;

public class ResListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Pixel height of the header, used for the pushed-up offset.
	 */
	private int mHeaderViewHeight;
	/**
	 * Upper threshold of the first row's bottom edge in the GONE state.
	 */
	private int mHeaderViewHeightBottom;
	/**
	 * Lower threshold: below it the header margin is reset and the row's second child is hidden.
	 */
	private int mHeaderViewPadding;
	private QQHeaderAdapter mAdapter;
	private Context mContext;

	public ResListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	public ResListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public ResListView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		// getDimension returns pixels as a float; the cast drops the fraction.
		mHeaderViewHeight = (int) mContext.getResources().getDimension(R.dimen.group_head_height);
		mHeaderViewHeightBottom = (int) mContext.getResources().getDimension(R.dimen.group_head_height_bottom);
		mHeaderViewPadding = (int) mContext.getResources().getDimension(R.dimen.group_head_paddig);
		// The list listens to itself; a ListView holds one scroll listener, so setting another
		// replaces this one.
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			// Any non-null adapter must implement QQHeaderAdapter or the cast throws. A null
			// adapter leaves the previous mAdapter in place.
			mAdapter = (QQHeaderAdapter) adapter;
		}
	}

	public void configureHeaderView(int firstVisiblePosition) {
		if (mAdapter != null) {
			int state = mAdapter.getQQHeaderState(firstVisiblePosition);
			switch (state) {
			case QQHeaderAdapter.PINNED_HEADER_GONE: {

				View firstView = getChildAt(0);
				// Example with padding 10, bottom threshold 50 and height 40: a bottom of 30 gives
				// a margin of 40 + (50 - 30) = 60. A bottom of exactly 10, or 50 and above, shows
				// the child but does not call configureQQHeader.
				int bottom = firstView.getBottom();
				if (bottom < mHeaderViewPadding) {
					mAdapter.configureQQHeader(firstVisiblePosition, 0);
					// Each row must be a ViewGroup with at least two children; child 1 is hidden
					// while the header is reset.
					View levelView = ((ViewGroup) firstView).getChildAt(1);
					levelView.setVisibility(View.INVISIBLE);
				} else {
					View levelView = ((ViewGroup) firstView).getChildAt(1);
					levelView.setVisibility(View.VISIBLE);
					if (bottom < mHeaderViewHeightBottom
							&& bottom > mHeaderViewPadding) {
						int headerTopMargin = mHeaderViewHeight
								+ (mHeaderViewHeightBottom - bottom);
						mAdapter.configureQQHeader(firstVisiblePosition,
								headerTopMargin);
					}
				}
			}

				break;
			case QQHeaderAdapter.PINNED_HEADER_VISIBLE:
				// The header sits fully in place, so its margin is 0.
				mAdapter.configureQQHeader(firstVisiblePosition, 0);
				break;
			case QQHeaderAdapter.PINNED_HEADER_PUSHED_UP:

				int headerMarginTop = 0;
				View firstView = getChildAt(0);
				View secondView = getChildAt(1);

				int bottom = firstView.getBottom();
				// Example with height 40: a bottom of 25 gives a margin of 15. Otherwise the
				// margin stays 0 and child 1 of the second row is shown again.
				if (bottom < mHeaderViewHeight) {
					headerMarginTop = mHeaderViewHeight - bottom;
					mAdapter.configureQQHeader(firstVisiblePosition,
							headerMarginTop);
				} else {
					if (secondView != null) {
						View levelView = ((ViewGroup) secondView).getChildAt(1);
						levelView.setVisibility(View.VISIBLE);
					}
					mAdapter.configureQQHeader(firstVisiblePosition,
							headerMarginTop);
				}

				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mAdapter != null) {
			// Runs on every scroll callback, so the header follows each movement.
			configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Adapter side of the pinned header: it returns one of the three states for a position and
	 * applies the margin it is given.
	 */
	public interface QQHeaderAdapter {

		public static final int PINNED_HEADER_GONE = 0;

		public static final int PINNED_HEADER_VISIBLE = 1;

		public static final int PINNED_HEADER_PUSHED_UP = 2;

		int getQQHeaderState(int position);

		void configureQQHeader(int position, int topMargin);

	}

}
