package com.torvivex.client.activity2166;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.torvivex.client.service.PersonalInfoService;

/**
 * Login by user name and password. Success stores the cookie and the login info and answers
 * RESULT_OK to the screen that asked (Main_Fling_View's 101, or a view's goLogin code); a refusal
 * or an empty field shows a message and stays.
 */
public class LoginActivity extends PanelActivity {
	private EditText mName, mPassword;

	/**
	 * This answers the login. 4 is success and 3 a refusal with the server's text in msg.obj; any
	 * other code means no network.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The button is enabled again on every answer, since the click disabled it to stop a
			// second login.
			findViewById(R.id.login_ok).setEnabled(true);
			switch (msg.what) {
			case 4:
				showToast((String) msg.obj);
				setResult(RESULT_OK);
				finish();
				onBackTransition();
				break;
			case 3:
				showToast((String) msg.obj);
				break;
			default:
				showToast(getString(R.string.no_net_and_check));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPanelView(R.layout.login_activity, R.string.login);
		mName = (EditText) findViewById(R.id.login_name);
		mPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.login_ok) {
			String name = mName.getText().toString().trim();
			String password = mPassword.getText().toString();
			// The name is trimmed but the password is not, so spaces in a password count.
			if (name.length() == 0 || password.length() == 0) {
				showToast(getString(R.string.login_empty));
				return;
			}
			v.setEnabled(false);
			new PersonalInfoService().login(handler, this, name, password);
		}
	}
}
