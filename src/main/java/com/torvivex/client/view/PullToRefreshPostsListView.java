package com.torvivex.client.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;

/**
 * A thread list with two rows before the data: the inherited pull header and a spacer as high as
 * the title bar laid over the list. Its footer loads the next page (at the end of a scroll, or on
 * a tap); scrolling down or up asks to hide or show the title bar.
 */
public class PullToRefreshPostsListView extends PullToRefreshRightListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener extends PullToRefreshRightListView.OnRefreshListener {
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public interface OnHideOrShowListener {
		/** 1 hides the title bar, 0 shows it. */
		void onHideOrShowBar(int type);
	}

	/**
	 * Only LOAD_IDLE lets load() start. LOADING and LOAD_OVER end through onLoadComplete or
	 * onLoadError, which a new adapter, any change of its rows and a finished refresh also reach.
	 */
	private static final int LOAD_IDLE = 0, LOADING = 1, LOAD_OVER = 2;

	private TextView footerTip;
	private ProgressBar footerPb;
	private int loadState = LOAD_IDLE;
	private boolean refreshing = false;
	private int lastFirst = 0;
	private boolean barHidden = false;
	private OnLoadListener loadListener;
	private OnHideOrShowListener hideOrShowListener;

	public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View space = new View(context);
		space.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
		// Added after the inherited pull header, so data rows start at position 2.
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
		// Not selectable: no item click comes from it; its own click listener does the loading.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	/** New rows (another list, or more of it) may be followed by further pages again. */
	private final DataSetObserver rowsChanged = new DataSetObserver() {
		@Override
		public void onChanged() {
			onLoadComplete();
		}
	};

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			// Any notify from the adapter resets the footer to idle, ending both LOADING and
			// LOAD_OVER.
			adapter.registerDataSetObserver(rowsChanged);
		}
		onLoadComplete();
	}

	public void setonLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	public void setOnHideOrShowListener(OnHideOrShowListener l) {
		hideOrShowListener = l;
	}

	/** Asks for the next page, once rows are shown and no load or refresh is running. */
	private void load() {
		// getCount() includes the two headers and the footer, so 3 is an empty list; at least one
		// data row is needed.
		if (loadState == LOAD_IDLE && !refreshing && loadListener != null && getCount() > 3) {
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

	@Override
	public void simulatePullToRefresh() {
		// Set before super, which calls the listener at once; load() refuses while it is true.
		refreshing = true;
		super.simulatePullToRefresh();
	}

	@Override
	public void onRefreshComplete() {
		refreshing = false;
		super.onRefreshComplete();
		onLoadComplete();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer (count - 1) is in view once the scroll stops: the end was reached.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (hideOrShowListener != null && firstVisibleItem != lastFirst) {
			// Hide only when moving down with first > 1, past both header rows; a move up, or back
			// into them, shows the bar. The listener hears only changes.
			boolean hide = firstVisibleItem > lastFirst && firstVisibleItem > 1;
			if (hide != barHidden) {
				barHidden = hide;
				hideOrShowListener.onHideOrShowBar(hide ? 1 : 0);
			}
			lastFirst = firstVisibleItem;
		}
	}
}
