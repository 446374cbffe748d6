/*
 * Hands this activity to a UserInfoView with a null second argument and lets setView build the
 * screen. Results of screens the view starts reach it before the base class sees them.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.UserInfoView;

/** The logged-in user's own space (UserInfoView without a url), or the login hint. */
public class PersonalInfoActivity extends BaseActivity {
	private UserInfoView viewInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewInstance = new UserInfoView();
		viewInstance.initView(this, null);
		viewInstance.setView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		viewInstance.onViewResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
