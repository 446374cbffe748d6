package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.view.PostBaseView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the reply (or new thread) form and posts it. getData answers 1 (loading), 4 (the form),
 * 6 (login needed, with the server's message), 7 (other refusal), 4097 (no form), 2 (failure);
 * postMsg answers 4 (posted) or 2 (refused, with the server's message; null when unreachable).
 */
public class ReplyCommentService extends BaseService {
	/**
	 * The single shared instance. initService must run before postMsg, which reads mContext for
	 * the location hint.
	 */
	private static ReplyCommentService instance;

	/** The server's answer to both requests. */
	static class Result {
		String success, needlogin, message;
		ReplyInfoDataBean data;
	}

	public static synchronized ReplyCommentService getInstance() {
		if (instance == null) {
			instance = new ReplyCommentService();
		}
		return instance;
	}

	public void initService(Context context) {
		// The application context is kept, so the singleton holds on to no activity.
		mContext = context.getApplicationContext();
	}

	public void getData(Handler handler, String url) {
		handler.sendEmptyMessage(1);
		request(handler, url, null, Result.class, 2, new Answer<Result>() {
			public Message answer(Result r) {
				if ("1".equals(r.success)) {
					// A success without data is 4097, kept apart from the failure 2.
					return r.data == null ? message(4097, null) : message(4, r.data);
				}
				// Only needlogin "1" means login is needed. Both refusals carry the server's
				// message.
				return message("1".equals(r.needlogin) ? 6 : 7, r.message);
			}
		});
	}

	/** Posts postThread with the form's hidden fields; location is the place text ("" when off or unknown). */
	public void postMsg(Handler handler, PostBaseView.PostThread postThread, ReplyInfoDataBean info,
			PostBaseView view, List<String> pics, CharSequence location) {
		// A copy, so the puts below leave info's own form untouched.
		Map<String, String> form = new HashMap<String, String>(info.getForm());
		form.put("message", postThread.getMessage());
		if (postThread.getSubject() != null) {
			form.put("subject", postThread.getSubject());
		}
		// The hash is sent only together with a typed code.
		if (postThread.getVcode() != null) {
			form.put("seccodehash", info.getSechash());
			form.put("seccodeverify", postThread.getVcode());
		}
		// A null location becomes the text "null".
		String place = String.valueOf(location);
		// The hint shown when no place is chosen is sent as "".
		form.put("location", place.equals(mContext.getString(R.string.please_input_location)) ? "" : place);
		request(handler, postThread.getReplyUrl(), form, Result.class, 2, new Answer<Result>() {
			public Message answer(Result r) {
				return message("1".equals(r.success) ? 4 : 2, r.message);
			}
		});
	}
}
