package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;

/**
 * A thread list with two rows before the data: the pull-to-refresh header and a spacer as high as
 * the title bar laid over the list. Its footer loads the next page (at the end of a scroll, or on
 * a tap); scrolling down or up asks to hide or show the title bar.
 */
public class PullToRefreshPostsListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public interface OnHideOrShowListener {
		/** 1 hides the title bar, 0 shows it. */
		void onHideOrShowBar(int type);
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private static final int LOAD_IDLE = 0, LOADING = 1, LOAD_OVER = 2;

	private View header;
	private TextView headerTip, footerTip;
	private ProgressBar headerPb, footerPb;
	private int headerHeight;
	private int state = DONE, loadState = LOAD_IDLE;
	private float startY = -1;
	private int lastFirst = 0;
	private boolean barHidden = false;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private OnHideOrShowListener hideOrShowListener;

	public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_refresh_header, null);
		headerTip = (TextView) header.findViewById(R.id.refresh_tips);
		headerPb = (ProgressBar) header.findViewById(R.id.refresh_pb);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		setState(DONE);

		View space = new View(context);
		space.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
		addHeaderView(space, null, false);

		View footer = inflater.inflate(R.layout.load_more_footer, null);
		footerTip = (TextView) footer.findViewById(R.id.load_more_tip);
		footerPb = (ProgressBar) footer.findViewById(R.id.load_more_pb);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setonLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	public void setOnHideOrShowListener(OnHideOrShowListener l) {
		hideOrShowListener = l;
	}

	/** Asks for the next page, once rows are shown and no load or refresh is running. */
	private void load() {
		if (loadState == LOAD_IDLE && state != REFRESHING && loadListener != null && getCount() > 3) {
			loadState = LOADING;
			footerTip.setText(R.string.load_ing);
			footerPb.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}

	private void setLoadState(int loadState, int tip) {
		this.loadState = loadState;
		footerTip.setText(tip);
		footerPb.setVisibility(View.GONE);
	}

	public void onLoadComplete() {
		setLoadState(LOAD_IDLE, R.string.load_more);
	}

	/** A tap on the footer tries again. */
	public void onLoadError() {
		setLoadState(LOAD_IDLE, R.string.load_error);
	}

	/** There is no further page. */
	public void onLoadOver() {
		setLoadState(LOAD_OVER, R.string.no_next_page);
	}

	private void setState(int state) {
		this.state = state;
		headerPb.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerTip.setText(state == RELEASE ? R.string.pull_release : state == REFRESHING ? R.string.load_ing
				: R.string.pull_down);
		if (state == DONE || state == REFRESHING) {
			header.setPadding(0, state == DONE ? -headerHeight : 0, 0, 0);
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
		onLoadComplete();
	}

	/** Shows the refreshing header and refreshes as a pull does. */
	public void simulatePullToRefresh() {
		setSelection(0);
		setState(REFRESHING);
		refreshListener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setState(pull > headerHeight ? RELEASE : PULL);
					header.setPadding(0, pull - headerHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					simulatePullToRefresh();
				} else {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (hideOrShowListener != null && firstVisibleItem != lastFirst) {
			boolean hide = firstVisibleItem > lastFirst && firstVisibleItem > 1;
			if (hide != barHidden) {
				barHidden = hide;
				hideOrShowListener.onHideOrShowBar(hide ? 1 : 0);
			}
			lastFirst = firstVisibleItem;
		}
	}
}
