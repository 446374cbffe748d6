package com.torvivex.client.activity2166;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/** The base of the app's screens: no window title, as each screen draws its own title bar. */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which subclasses call only after this
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** The animation of leaving a screen. */
	public void onBackTransition() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
}
