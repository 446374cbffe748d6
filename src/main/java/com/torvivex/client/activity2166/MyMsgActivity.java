/*
 * Shows the user's messages through a MyMsgInfoView. The view is given this activity with no
 * container and is then set up by setMsgView, and results of screens it starts are passed back to
 * it.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.MyMsgInfoView;

/** My messages: hosts MyMsgInfoView, which opens on the replies. */
public class MyMsgActivity extends BaseActivity {
	private MyMsgInfoView viewInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewInstance = new MyMsgInfoView();
		viewInstance.initView(this);
		viewInstance.setMsgView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		viewInstance.onViewResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
