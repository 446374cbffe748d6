/*
 * Shows the user's favourite threads by handing the content area of the shared my_info_activity
 * layout to a MyFavThreadView and then calling setView. Results of screens started from it are
 * passed to that view, and its myGc runs when the screen is destroyed.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.torvivex.client.view.MyFavThreadView;

/** My favourites: hosts MyFavThreadView. */
public class MyFavActivity extends BaseActivity {
	private MyFavThreadView viewInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_activity);
		viewInstance = new MyFavThreadView();
		viewInstance.initView(this, (LinearLayout) findViewById(R.id.my_info_content));
		viewInstance.setView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		viewInstance.onViewResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		// myGc runs before super.onDestroy, while the activity is still alive.
		viewInstance.myGc();
		super.onDestroy();
	}
}
