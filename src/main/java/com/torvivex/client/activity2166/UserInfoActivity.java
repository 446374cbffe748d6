/*
 * Shows a user's profile: the "userSpaceUrl" extra goes to a UserInfoView, which sets up and fills
 * the screen, and results from activities started from it are passed to that view.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.UserInfoView;

public class UserInfoActivity extends BaseActivity {
	private UserInfoView viewInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取传过来的url
		String userSpaceUrl = getIntent().getStringExtra("userSpaceUrl");
		//初始化view
		viewInstance = new UserInfoView();
		viewInstance.initView(this, userSpaceUrl);

		viewInstance.setView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// viewInstance is assigned in onCreate, so it exists by the time results arrive.
		viewInstance.onViewResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
	
}
