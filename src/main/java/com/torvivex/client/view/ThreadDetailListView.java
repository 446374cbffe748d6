package com.torvivex.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.activity2166.R;

/**
 * The floors of a thread. Its first row is the inherited pull header (pulled down it asks for
 * the previous page), its footer the page bar (previous page, page number / jump, next page).
 * Scrolling down asks to hide the title bar, scrolling back up to show it; a swipe to the right
 * on the first page of the pager (or outside one) asks to leave.
 */
public class ThreadDetailListView extends PullToRefreshRightListView implements AbsListView.OnScrollListener, View.OnClickListener {
	/** Whether the title bar is shown. */
	public boolean isBarShown = true;

	private View mFooter;
	private View mPageFooter;
	private View mPageBar;
	private View mFootLoading;
	private TextView mPageNumber;

	private int mLastFirst = 0;
	private float mDownX, mDownY;
	private boolean mSlideRight = false;
	private final int mTouchSlop;

	private OnLoadListener mLoadListener;
	private OnHideOrShowListener mHideOrShowListener;
	private OnSlideToRightListener mSlideToRightListener;

	public interface OnRefreshListener extends PullToRefreshRightListView.OnRefreshListener {
	}

	public interface OnLoadListener {
		void onLoadPageUp();

		void onLoadPageDown();

		void onLoadPageTo();
	}

	/** type 1 hides the title bar, any other shows it. */
	public interface OnHideOrShowListener {
		void onHideOrShowBar(int type);
	}

	public interface OnSlideToRightListener {
		void onSlideToRight();
	}

	public ThreadDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movement smaller than this is not yet a direction in the swipe checks below.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mFooter = inflater.inflate(R.layout.thread_detail_list_footer, null);
		// the footer row keeps its place; what shows in it is hidden inside it
		mPageFooter = mFooter.findViewById(R.id.page_footer);
		mPageBar = mFooter.findViewById(R.id.page_bar);
		mFootLoading = mFooter.findViewById(R.id.page_loading);
		mPageNumber = (TextView) mFooter.findViewById(R.id.page_number);
		mFooter.findViewById(R.id.page_up).setOnClickListener(this);
		mFooter.findViewById(R.id.page_down).setOnClickListener(this);
		mPageNumber.setOnClickListener(this);
		// Not selectable: the footer row never reports an item click.
		addFooterView(mFooter, null, false);
		// Hidden until setPageNumber has a number to show.
		invisibilyPageNumber();
		setOnScrollListener(this);
	}

	public void setonLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	public void setOnHideOrShowListener(OnHideOrShowListener listener) {
		mHideOrShowListener = listener;
	}

	public void setOnSlideToRightListener(OnSlideToRightListener listener) {
		mSlideToRightListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.page_up) {
			onLoadPageUp();
		} else if (v.getId() == R.id.page_down) {
			onLoadPageDown();
		} else {
			onLoadPageTo();
		}
	}

	private boolean startLoad() {
		// The visible loading row is the busy mark: one page load at a time, and none without a
		// listener.
		if (mLoadListener == null || mFootLoading.getVisibility() == View.VISIBLE) {
			return false;
		}
		mPageBar.setVisibility(View.GONE);
		mFootLoading.setVisibility(View.VISIBLE);
		return true;
	}

	public void onLoadPageUp() {
		if (startLoad()) {
			mLoadListener.onLoadPageUp();
		}
	}

	public void onLoadPageDown() {
		if (startLoad()) {
			mLoadListener.onLoadPageDown();
		}
	}

	/** The jump only opens its popup, so the bar stays as it is. */
	public void onLoadPageTo() {
		if (mLoadListener != null && mFootLoading.getVisibility() != View.VISIBLE) {
			mLoadListener.onLoadPageTo();
		}
	}

	/** The page bar is usable again. */
	public void onLoadComplete() {
		// Must follow every load started here, or the bar stays hidden and startLoad refuses all
		// further pages.
		mFootLoading.setVisibility(View.GONE);
		mPageBar.setVisibility(View.VISIBLE);
	}

	public void onLoadError() {
		onLoadComplete();
		Toast.makeText(getContext(), R.string.load_error_tv, Toast.LENGTH_SHORT).show();
	}

	/** Shows "current/whole" in the page bar, and the bar. */
	public void setPageNumber(String current, String whole) {
		// For example, 3 and 12 give "3/12页".
		mPageNumber.setText(current + "/" + whole + "页");
		mPageFooter.setVisibility(View.VISIBLE);
		// A page shown also ends a running load.
		onLoadComplete();
	}

	public void invisibilyPageNumber() {
		mPageFooter.setVisibility(View.GONE);
	}

	/** Sets the page bar's visibility; with showBar a hidden title bar comes back. */
	public void onHideOrShow(int visibility, boolean showBar) {
		// visibility is a View constant: VISIBLE, INVISIBLE or GONE.
		mPageFooter.setVisibility(visibility);
		if (showBar && !isBarShown) {
			hideOrShowBar(true);
		}
	}

	private void hideOrShowBar(boolean show) {
		isBarShown = show;
		if (mHideOrShowListener != null) {
			mHideOrShowListener.onHideOrShowBar(show ? 0 : 1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Moving down past the first two rows hides the bar; any move up shows it. Both branches
		// check isBarShown, so each change reaches the listener once.
		if (first > mLastFirst && first > 1 && isBarShown) {
			hideOrShowBar(false);
		} else if (first < mLastFirst && !isBarShown) {
			hideOrShowBar(true);
		}
		// Updated on every call, so the direction always compares with the previous callback.
		mLastFirst = first;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** On the pager's first page (or outside a pager) a swipe to the right belongs to this list. */
	private boolean atFirstPage() {
		// The nearest ViewPager above decides, however deeply the list sits.
		for (ViewParent p = getParent(); p != null; p = p.getParent()) {
			if (p instanceof ViewPager) {
				return ((ViewPager) p).getCurrentItem() == 0;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSlideRight = atFirstPage();
			if (mSlideRight && getParent() != null) {
				// Claimed at once so the pager does not take a rightward drag as a page turn;
				// given back on a move below that turns out not to be one.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// moving left or mostly up and down: the pager and the list have it back
			if (mSlideRight && (dx < -mTouchSlop || Math.abs(ev.getY() - mDownY) > Math.abs(dx) + mTouchSlop)) {
				mSlideRight = false;
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A quarter of the width: on a 1080 px list the finger must travel more than 270 px to
			// the right.
			if (mSlideRight && ev.getX() - mDownX > getWidth() / 4 && mSlideToRightListener != null) {
				mSlideToRightListener.onSlideToRight();
				ev.setAction(MotionEvent.ACTION_CANCEL); // the slide is taken: the list gets no tap
			}
			// Reset for the next gesture whether or not the slide was taken.
			mSlideRight = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
