package com.torvivex.client.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.bean.ReplyInfoDataBean;

import java.util.ArrayList;

/**
 * The base of the posting screens (reply, new thread): the form, the verification code and the
 * answer of a post.
 */
public class PostBaseView extends BaseView {
	protected ReplyInfoDataBean replyInfoData;
	protected PostThread postThread = new PostThread();
	/**
	 * Chosen pictures; the only part of the form kept across recreation (onSaveInstanceState).
	 */
	protected ArrayList<String> picListData = new ArrayList<String>();
	/** True from a send until its answer arrives. */
	protected boolean isSending;
	protected EditText message;
	protected ImageView vcode;
	protected EditText edit_vcode;
	protected ProgressBar progressbar_vcode;
	protected ImageView add_picture;
	protected ImageView add_face;
	protected NoScrollGridView add_pic_gv;

	/** What the post is: subject (new thread only), message, verification code, the url posted to. */
	public static class PostThread {
		private String subject, message, vcode, replyUrl;

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getVcode() {
			return vcode;
		}

		public void setVcode(String vcode) {
			this.vcode = vcode;
		}

		public String getReplyUrl() {
			return replyUrl;
		}

		public void setReplyUrl(String replyUrl) {
			this.replyUrl = replyUrl;
		}
	}

	/**
	 * 1 a tap while sending, 3 the verification-code image, 5 its failure, 4 posted (RESULT_OK and
	 * finish), 2 refused or failed (the server's message; sending may be tried again).
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper of the thread that built this view, which must be the main one
			// for the UI calls below.
			switch (msg.what) {
			case 1:
				showToastShort(R.string.sending);
				break;
			case 3:
			case 5:
				// Either way the spinner gives way to the image slot; 5 fills it with the refresh
				// picture.
				progressbar_vcode.setVisibility(View.GONE);
				vcode.setVisibility(View.VISIBLE);
				if (msg.what == 3) {
					vcode.setImageBitmap((Bitmap) msg.obj);
				} else {
					vcode.setImageResource(R.drawable.vcode_refresh);
				}
				break;
			case 4:
				if (msg.obj != null) {
					showToastShort((String) msg.obj);
				}
				// RESULT_OK is set before leaving so the opener sees it. isSending stays true
				// here; only case 2 clears it.
				mActivity.setResult(Activity.RESULT_OK);
				onBackPressed();
				break;
			case 2:
				// Cleared so the user can send again.
				isSending = false;
				if (msg.obj != null) {
					showToastShort((String) msg.obj);
				} else {
					showToastShort(R.string.send_failure);
				}
				break;
			default:
				break;
			}
		}
	};

	/** Starts loading the form; a subclass requests it first. */
	public void setView() {
		// A freshly loaded form starts able to send.
		isSending = false;
	}

	/** The form has arrived: the message box takes the focus. */
	public void initData() {
		message.requestFocus();
	}

	/** Sends the post; each screen builds its own. */
	public void sendData() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putStringArrayList("picListData", picListData);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		ArrayList<String> pics = savedInstanceState.getStringArrayList("picListData");
		// A bundle without the key keeps the current list rather than null.
		if (pics != null) {
			picListData = pics;
		}
	}

	/** Results of the screens this one opened; the pictures would come back here. */
	public void onViewResult(int requestCode, int resultCode, Intent data) {
	}

	/** Lets go of the screen: no more skin switches reach it. */
	public void onMyGc() {
		// Call when the screen goes; until then the theme loader holds this view as a listener.
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
	}
}
