/*
 * Builds its ReplyCommentView through createView, which subclasses override to supply their own
 * view, and then either sets the view up fresh or restores it from saved state. Saved state,
 * activity results, the back key, pause and destruction are all forwarded to the view.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.ReplyCommentView;

/** Hosts ReplyCommentView: extras "replyUrl" and "floor_info" ("host" replies to the thread, else to a floor). */
public class ReplyCommentActivity extends BaseActivity {
	private ReplyCommentView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = createView();
		// When the activity is recreated, setView is skipped and the view restores itself from the
		// bundle it filled in onSaveInstanceState.
		if (savedInstanceState == null) {
			mView.setView();
		} else {
			mView.onRestoreInstanceState(savedInstanceState);
		}
	}

	/** The view, set up on this screen. */
	protected ReplyCommentView createView() {
		Bundle extras = getIntent().getExtras();
		ReplyCommentView view = new ReplyCommentView();
		view.initView(this, extras.getString("replyUrl"), getString("host".equals(extras.getString("floor_info"))
				? R.string.reply_host : R.string.reply_floor));
		return view;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mView.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mView.onViewResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so leaving the screen is up to the view.
		mView.onBackPressed();
	}

	@Override
	protected void onPause() {
		mView.stopXF();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mView.onMyGc();
		super.onDestroy();
	}
}
