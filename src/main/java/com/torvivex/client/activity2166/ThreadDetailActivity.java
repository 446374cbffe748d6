/*
 * Shows a swipeable series of thread detail pages whose URLs and titles come from the launching
 * intent, either as lists or as a single url and title. Three inflated detail views are reused in
 * rotation: the page index modulo 3 picks the view, which is reloaded unless the parent's
 * cacheList already holds it. Results from started activities go to the current page's view. Back
 * either returns to MainActivity for the "push" action or finishes.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.torvivex.client.view.ThreadDetailView;

import java.util.ArrayList;

public class ThreadDetailActivity extends LRSlidingActivity {
	private ThreadDetailView threadDetail;
	String titleName;

	private String action;
	 String plateName = null;
	 ArrayList<String> mUrlsList = new ArrayList<String>();
	 ArrayList<String> mTitleNameList = new ArrayList<String>();
	 int mCurrentPosition = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String urls = intent.getStringExtra("urls");
		 plateName = intent.getStringExtra("plateName");
		action = intent.getStringExtra("action");
		titleName = intent.getStringExtra("titleName");
		mCurrentPosition = intent.getIntExtra("position" , 0);
		 mUrlsList = intent.getStringArrayListExtra("urlsList");
		 mTitleNameList = intent.getStringArrayListExtra("titleNameList");
		
		// A lone "urls" extra is wrapped into one-element lists so the pager always works on
		// lists; when both extras are missing, mUrlsList stays null and the pager size becomes 0.
		if(mUrlsList == null) {
			if(urls != null) {
				mUrlsList = new ArrayList<String>();
				mTitleNameList = new ArrayList<String>();
				mUrlsList.add(urls);
				mTitleNameList.add(titleName);
			}
		}

		setPagerSize(mUrlsList != null ? mUrlsList.size() : 0);
		// A missing or empty plate name is replaced by the default label.
		plateName = plateName == null || plateName.length() == 0 ? "详情" : plateName;

		//初始化view
		LayoutInflater inflater = LayoutInflater.from(this);
		View v1 = inflater.inflate(R.layout.thread_detail_view, null );
		ThreadDetailView d1 = new ThreadDetailView(this , v1);
		View v2 = inflater.inflate(R.layout.thread_detail_view, null );
		ThreadDetailView d2 = new ThreadDetailView(this , v2);
		View v3 = inflater.inflate(R.layout.thread_detail_view, null );
		ThreadDetailView d3 = new ThreadDetailView(this , v3);
		
		// The order matters because setCurrentPager maps index % 3 into this list; for example,
		// position 4 uses d2 and position 5 uses d3.
		mBaseViewList.add(d1);
		mBaseViewList.add(d2);
		mBaseViewList.add(d3);
		
		addChildPager(v1 , v2 , v3);
		setCurrentPager(mCurrentPosition);
		
		

	}
	// 三个页面视图轮流复用
	@Override
	protected void setCurrentPager(int index) {
		mCurrentPosition = index;
		ThreadDetailView detailView = (ThreadDetailView)mBaseViewList.get(index%3);
		// A view found in cacheList keeps its loaded page; otherwise its history is cleared and it
		// loads the url and title at index, so mTitleNameList must be at least as long as
		// mUrlsList.
		if(!cacheList.contains(detailView)) {
			detailView.clearHistroy();
			detailView.setView(mUrlsList.get(index), action, plateName, mTitleNameList.get(index));
		}
		detailView.setViewClickListener(detailView);
		insertCache(detailView);
		super.setCurrentPager(index);
	}
	//清除view历史记录
	@Override
	protected void clearHistroy(Object o) {
		ThreadDetailView view = (ThreadDetailView)o;
		view.clearHistroy();
	}
	
	//回传
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
			// Uses the same modulo-3 mapping as setCurrentPager, so the result reaches the view of
			// the page made current last.
			ThreadDetailView detailView = (ThreadDetailView)mBaseViewList.get(mCurrentPosition%3);
			
		
		detailView.onViewResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For the "push" action, Back opens MainActivity instead of finishing, and reports the
			// key as handled.
			if ("push".equals(action)) {
				Intent intent = new Intent(this,
						MainActivity.class);
				startActivity(intent);
				onBackTransition();
				isReturn = true;
			} else {
				finish();
				isReturn = super.onKeyDown(keyCode, event);
			}
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
}
