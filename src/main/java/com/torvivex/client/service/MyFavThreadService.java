package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.MyFavForumListBean;
import com.torvivex.client.bean.PostsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's favourite threads: 1 loading, 4 the MyFavForumListBean, 6 no favourites, 5 not
 * logged in, 17 another answer without a list, 2 failure.
 */
public class MyFavThreadService extends BaseService {
	public MyFavThreadService(Context context) {
		mContext = context;
	}

	public void initData(Handler handler) {
		handler.sendEmptyMessage(1);
		load(handler, "api/my/favs", null);
	}

	/** Deletes threads from the favourites at the list's delete url; the new list comes back as initData's. */
	public void del(Handler handler, MyFavForumListBean bean, List<PostsBean> threads) {
		StringBuilder tids = new StringBuilder();
		for (PostsBean pb : threads) {
			tids.append(tids.length() > 0 ? "," : "").append(pb.getTid());
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("tids", tids.toString());
		handler.sendEmptyMessage(1);
		load(handler, bean.getDeleteurl(), form);
	}

	private void load(Handler handler, String url, Map<String, String> form) {
		request(handler, url, form, MyFavForumListBean.class, 2, new Answer<MyFavForumListBean>() {
			public Message answer(MyFavForumListBean data) {
				if (data.getThreadlist() == null) {
					return message(MyPostThreadService.NOT_LOGGED_IN.equals(data.getMessage()) ? 5 : 17, null);
				}
				return message(data.getThreadlist().isEmpty() ? 6 : 4, data);
			}
		});
	}
}
