package com.torvivex.client.activity2166;

import android.os.Bundle;

import com.torvivex.client.view.ResShareView;

/** The page of a resource tapped on the community page: its "url" shown under its "title". */
public class ResShareActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No field keeps the view; it sets up the screen from the url and title.
		new ResShareView().initView(this, getIntent().getStringExtra("url"), getIntent().getStringExtra("title"));
	}
}
