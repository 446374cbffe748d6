package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.MyFavForumListBean;

/**
 * The threads the user posted: 1 loading, 4 the List of PostsBean, 7 none posted, 5 not logged
 * in, 6 another answer without a list, 2 failure.
 */
public class MyPostThreadService extends BaseService {
	/** The server's answer to the user's pages without a login. */
	static final String NOT_LOGGED_IN = "not logged in";

	public MyPostThreadService(Context context) {
		mContext = context;
	}

	public void initData(Handler handler) {
		handler.sendEmptyMessage(1);
		request(handler, "api/my/threads", null, MyFavForumListBean.class, 2, new Answer<MyFavForumListBean>() {
			public Message answer(MyFavForumListBean data) {
				if (data.getThreadlist() == null) {
					return message(NOT_LOGGED_IN.equals(data.getMessage()) ? 5 : 6, null);
				}
				return message(data.getThreadlist().isEmpty() ? 7 : 4, data.getThreadlist());
			}
		});
	}
}
