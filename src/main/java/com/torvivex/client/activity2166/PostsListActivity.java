/*
 * Passes the forum url and title from the intent to a PostsListView and lets setView build the
 * list. Results of screens started from it reach the view after the base class has handled them.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.PostsListView;

/** Hosts the thread list of a forum (extras "urls" and "title"). */
public class PostsListActivity extends BaseActivity {
	private PostsListView postsListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postsListView = new PostsListView();
		postsListView.initView(this, getIntent().getStringExtra("urls"), getIntent().getStringExtra("title"));
		postsListView.setView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		postsListView.onViewResult(requestCode, resultCode, data);
	}
}
