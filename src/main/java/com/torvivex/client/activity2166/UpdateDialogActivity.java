/*
 * Dialog-style activity with a message and two buttons, working in one of two modes chosen by the
 * "message" int extra. Without a resource id it shows the stored update text, and OK starts
 * UpdateService with op 2. With an id it shows that string centred, and either button just closes
 * it.
 */
package com.torvivex.client.activity2166;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.util.SharedPreUtil;

public class UpdateDialogActivity extends Activity implements OnClickListener {

	private TextView dialog_msg;

	private TextView dialog_btn_ok;

	private TextView dialog_btn_cancel;

	int messageResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		messageResId = intent.getIntExtra("message", 0);
		this.setContentView(R.layout.btn2_update_dialog_layout);
		dialog_msg = (TextView) findViewById(R.id.update_dialog_content);
		dialog_btn_ok = (TextView) findViewById(R.id.update_dialog_button_ok);
		dialog_btn_cancel = (TextView) findViewById(R.id.update_dialog_button_cancle);
		dialog_btn_ok.setOnClickListener(this);
		dialog_btn_cancel.setOnClickListener(this);
		// A messageResId of 0 means the extra was absent, which selects the update-prompt mode.
		if (intent == null || messageResId == 0) {
			String updateInfo = SharedPreUtil.getUpdateData(this).getContent();
			if (updateInfo == null || "".equals(updateInfo)) {
				Toast.makeText(this,R.string.failure_to_getupdate_info,
						Toast.LENGTH_SHORT).show();
			} else {
				// A newline followed by "&nbsp;" becomes a newline indented by an ideographic
				// space and two spaces, and the scrolling movement method lets long text scroll.
				dialog_msg.setText(updateInfo.replaceAll("\n&nbsp;", "\n\u3000  "));
				dialog_msg.setMovementMethod(ScrollingMovementMethod
						.getInstance());
			}
		} else {
			dialog_msg.setText(messageResId);
			dialog_msg.setGravity(Gravity.CENTER);
			dialog_btn_ok.setText(R.string.understanding);
			dialog_btn_cancel.setText(R.string.incomprehension);
		}
	}

	@Override
	public void onClick(View v) {
		// The same zero test as in onCreate picks the mode, so only the update prompt starts a
		// download.
		if (messageResId == 0) {
			if (v == dialog_btn_ok) {
				Intent intent = new Intent(this,
						UpdateService.class);
				intent.putExtra("op", 2);
				startService(intent);
				finish();
			}
			if (v == dialog_btn_cancel) {
				finish();
			}
		} else {
			finish();
		}
	}
}
