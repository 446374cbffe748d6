/*
 * Shows whether today is already signed and disables the sign button if so. A tap disables the
 * button and asks PersonalInfoService to sign. Any reply then refreshes the state from the stored
 * day and shows the network message for code 2, or otherwise the text the service sent.
 */
package com.torvivex.client.activity2166;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torvivex.client.service.PersonalInfoService;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.util.TimeUtil;

/** The daily sign of the logged-in user: the day signed is kept under the uid, and counts today only. */
public class SignActivity extends PanelActivity {

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showState();
			showToast(msg.what == 2 ? getString(R.string.no_net_and_check) : (String) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPanelView(R.layout.sign_activity, R.string.sign_title);
		findViewById(R.id.sign_ok).setOnClickListener(this);
		showState();
	}

	private void showState() {
		boolean signed = TimeUtil.isToday(SharedPreUtil.getSetUpInfo(this, SharedPreUtil.getLoginInfo(this).getUid()));
		((TextView) findViewById(R.id.sign_state)).setText(signed ? R.string.left_signed : R.string.sign_not_yet);
		// The button is enabled again only when the stored day is not today, so a reply that
		// stored no sign for today leaves it usable.
		findViewById(R.id.sign_ok).setEnabled(!signed);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sign_ok) {
			v.setEnabled(false);
			new PersonalInfoService().sign(handler, this);
		}
	}
}
