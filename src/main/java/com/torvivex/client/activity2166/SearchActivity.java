/*
 * Builds the site search through a SearchView given this activity, and calls its myGc before the
 * activity is destroyed.
 */
package com.torvivex.client.activity2166;

import android.os.Bundle;

import com.torvivex.client.view.SearchView;

/** Hosts the site search. */
public class SearchActivity extends BaseActivity {
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchView = new SearchView(this);
		searchView.setView();
	}

	@Override
	protected void onDestroy() {
		searchView.myGc();
		super.onDestroy();
	}
}
