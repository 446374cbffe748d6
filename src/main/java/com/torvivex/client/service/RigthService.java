package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.db.ForumDBService;

/** The home page's news: the newest threads, the ones read before marked. */
public class RigthService extends BaseService {
	private static RigthService instance;

	public static synchronized RigthService getInstance() {
		if (instance == null) {
			instance = new RigthService();
		}
		return instance;
	}

	public void initService(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Sends 1 (loading, unless refreshing), then 4 with the PostsDataBean, 5 for none or 2 on failure. */
	public void initData(Handler handler, boolean isRefresh) {
		// A refresh skips message 1, so only the answer follows.
		if (!isRefresh) {
			handler.sendEmptyMessage(1);
		}
		// A final local, for the callback.
		final Context context = mContext;
		request(handler, "api/news?page=1", null, PostsDataBean.class, 2, new Answer<PostsDataBean>() {
			@Override
			public Message answer(PostsDataBean data) {
				// No data means an empty list (5), not a failure (2).
				if (data == null) {
					return message(5, null);
				}
				// The read ids come from the local database on every load, so threads read since
				// the last load are marked too.
				data.markRead(ForumDBService.getCids(context, "read"));
				return message(4, data);
			}
		});
	}
}
