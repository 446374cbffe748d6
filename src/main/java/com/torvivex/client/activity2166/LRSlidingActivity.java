package com.torvivex.client.activity2166;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that slides left and right through a list of pages, showing them in three page views
 * used in turn (page i in view i % 3). Subclasses fill mBaseViewList with the views' controllers
 * and load a page in setCurrentPager; cacheList holds the controllers that still hold their
 * page, the oldest being cleared (clearHistroy) when a third comes in.
 */
public class LRSlidingActivity extends BaseActivity {
	/**
	 * At most two controllers keep their page loaded. Inserting a third clears the oldest.
	 */
	private static final int CACHE_SIZE = 2;

	protected List<Object> mBaseViewList = new ArrayList<Object>();
	protected List<Object> cacheList = new ArrayList<Object>();

	private ViewPager mPager;
	private int mPagerSize = 0;
	private int mCurrent = -1;
	private View[] mChildren;
	// the page each child view is showing, so a late destroyItem leaves a reused view alone
	private int[] mChildPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lr_sliding_activity);
		mPager = (ViewPager) findViewById(R.id.lr_pager);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// setCurrentPager moves the pager itself, which fires this again with mCurrent
				// already set. The check stops that loop.
				if (position != mCurrent) {
					setCurrentPager(position);
				}
			}
		});
	}

	protected void setPagerSize(int size) {
		mPagerSize = size;
	}

	protected void addChildPager(View... views) {
		mChildren = views;
		mChildPage = new int[views.length];
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPagerSize;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages share views by index. With three views, pages 1 and 4 both use view 1.
				int i = position % mChildren.length;
				View v = mChildren[i];
				// A reused view may still sit in the pager for its old page. addView throws on a
				// view that has a parent, so it is detached first.
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				container.addView(v);
				mChildPage[i] = position;
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is removed only if it still shows this page. Otherwise a newer page has
				// already taken it.
				if (mChildPage[position % mChildren.length] == position) {
					container.removeView((View) object);
				}
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	/** Shows page index; subclasses load it first. */
	protected void setCurrentPager(int index) {
		mCurrent = index;
		if (mPager.getCurrentItem() != index) {
			mPager.setCurrentItem(index, false);
		}
	}

	/** Marks o as holding its page; the oldest one beyond the cache's size is cleared. */
	protected void insertCache(Object o) {
		// Removing first moves a repeated controller to the newest end instead of holding it
		// twice.
		cacheList.remove(o);
		cacheList.add(o);
		if (cacheList.size() > CACHE_SIZE) {
			clearHistroy(cacheList.remove(0));
		}
	}

	/** Empties a page view that left the cache. */
	protected void clearHistroy(Object o) {
	}
}
