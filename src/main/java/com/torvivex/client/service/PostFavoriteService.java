package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.PostDetialDataBean;

import java.util.HashMap;

/**
 * Saves a thread as a favourite through its favoriteUrl. Messages: 1 saving, 7 saved, 4096 a
 * notice of the server (obj, e.g. already saved), 8 refused (obj its message), 9 login needed,
 * 2 a network failure.
 */
public class PostFavoriteService extends BaseService {
	private static PostFavoriteService instance;

	/** The answer of the favourite url: status "1", "exists", "nologin" or "0", and a message. */
	static class Result {
		String status;
		String message;
	}

	public static synchronized PostFavoriteService getInstance() {
		if (instance == null) {
			instance = new PostFavoriteService();
		}
		return instance;
	}

	public void initService(Context context) {
		mContext = context.getApplicationContext();
	}

	public void postFavorite(Handler handler, PostDetialDataBean detail) {
		handler.sendEmptyMessage(1);
		// POSTed: saving changes the account's favourites
		request(handler, detail.getData().getFavoriteUrl(), new HashMap<String, String>(), Result.class, 2, new Answer<Result>() {
			@Override
			public Message answer(Result r) {
				if ("1".equals(r.status)) {
					return message(7, r.message);
				} else if ("nologin".equals(r.status)) {
					return message(9, r.message);
				} else if ("exists".equals(r.status)) {
					return message(4096, r.message);
				}
				return message(8, r.message);
			}
		});
	}
}
