package com.torvivex.client.activity2166.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares a thread (extras shareTitle and shareUrl). WeChat is not on this device's hosts, so the
 * share goes through Android's own chooser; this screen then finishes.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("shareTitle");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// If shareUrl is missing, the text ends in the word "null", as Java string concatenation
		// prints it.
		send.putExtra(Intent.EXTRA_TEXT, title + " " + getIntent().getStringExtra("shareUrl"));
		startActivity(Intent.createChooser(send, title));
		// The screen finishes at once, and the chooser carries on by itself.
		finish();
	}
}
