/*
 * Fetches one notice through MyMessageService and shows its title, date and text. The handler sets
 * the load view by message code: 1 shows the progress bar and the loading text, and 4 hides the
 * load view and fills in the notice. Any other code leaves the load view visible with the error
 * text, so a tap on it calls load again.
 */
package com.torvivex.client.activity2166;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torvivex.client.bean.MyMessageBean;
import com.torvivex.client.service.MyMessageService;
import com.torvivex.client.theme.ThemeResManager;

/** A notice's content, loaded from the url in the extra "urls"; a tap on the load view retries. */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {
	private View loadLayout;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message sets the load view, the bar and the text, so the screen is right
			// whatever code came before; for example, code 1 followed by 4 ends with the load view
			// gone.
			loadLayout.setVisibility(msg.what == 4 ? View.GONE : View.VISIBLE);
			findViewById(R.id.load_pb).setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
			((TextView) findViewById(R.id.load_tv)).setText(msg.what == 1 ? R.string.load_ing : R.string.load_error);
			if (msg.what == 4) {
				MyMessageBean bean = (MyMessageBean) msg.obj;
				((TextView) findViewById(R.id.notice_title)).setText(bean.getTitle());
				((TextView) findViewById(R.id.notice_time)).setText(bean.getDateline());
				((TextView) findViewById(R.id.notice_content)).setText(bean.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);
		findViewById(R.id.title_bar).setBackgroundColor(ThemeResManager.getInstance(this).getColor(this, "titlebar_back"));
		((TextView) findViewById(R.id.title_text)).setText(R.string.notice_title);
		findViewById(R.id.btn_left).setOnClickListener(this);
		loadLayout = findViewById(R.id.load_layout);
		loadLayout.setOnClickListener(this);
		load();
	}

	private void load() {
		new MyMessageService(this).getNoticeContent(mHandler, getIntent().getStringExtra("urls"));
	}

	/**
	 * Only the load view and the back button use this listener, so any view other than the load
	 * view is handled as back.
	 */
	public void onClick(View v) {
		if (v == loadLayout) {
			load();
		} else {
			finish();
			onBackTransition();
		}
	}
}
