/*
 * Gives subclasses one call, setPanelView, that sets their layout, title text and back button.
 * onResume reapplies the skin's title colours each time the screen comes back, and showToast shows
 * short messages.
 */
package com.torvivex.client.activity2166;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.theme.ThemeResManager;

/** The base of the simple screens: the shared title bar in the skin's colours, whose left button goes back. */
public class PanelActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Layouts passed here need title_text, btn_left and title_bar views, because setPanelView and
	 * switchTheme look them up by id.
	 */
	protected void setPanelView(int layoutId, int titleId) {
		setContentView(layoutId);
		((TextView) findViewById(R.id.title_text)).setText(titleId);
		findViewById(R.id.btn_left).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the colours are set on every resume, a skin chosen on another screen shows here
		// once the user returns.
		switchTheme();
	}

	protected void switchTheme() {
		ThemeResManager theme = ThemeResManager.getInstance(this);
		findViewById(R.id.title_bar).setBackgroundColor(theme.getColor(this, "titlebar_back"));
		((TextView) findViewById(R.id.title_text)).setTextColor(theme.getColor(this, "titlebar_title_text"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
			onBackTransition();
		}
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
