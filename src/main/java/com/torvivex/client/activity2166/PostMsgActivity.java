package com.torvivex.client.activity2166;

import android.view.View;
import android.widget.EditText;

import com.torvivex.client.view.ReplyCommentView;

/**
 * The new-thread screen, started by the thread list with "postdatainfo" (the url a thread is
 * posted to): the reply form with a subject; RESULT_OK once the thread is posted.
 */
public class PostMsgActivity extends ReplyCommentActivity {

	@Override
	protected ReplyCommentView createView() {
		PostMsgView view = new PostMsgView();
		view.initView(this, getIntent().getStringExtra("postdatainfo"), getString(R.string.post_new_thread));
		// The subject field is looked up after initView and made visible for a new thread.
		view.subject = (EditText) findViewById(R.id.post_subject);
		view.subject.setVisibility(View.VISIBLE);
		return view;
	}

	static class PostMsgView extends ReplyCommentView {
		private EditText subject;

		@Override
		public void initData() {
			super.initData();
			// Focus starts in the subject, after the base set-up.
			subject.requestFocus();
		}

		/** A thread needs a subject; the rest is sent as a reply is. */
		@Override
		public void sendData() {
			String s = subject.getText().toString().trim();
			// An empty subject blocks only a send that is not already running. While sending, the
			// call passes on to the base class.
			if (!isSending && "".equals(s)) {
				showToastLong(R.string.subject_hint);
			} else {
				postThread.setSubject(s);
				super.sendData();
			}
		}
	}
}
