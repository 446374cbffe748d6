package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.MyMessageBean;
import com.torvivex.client.bean.MyMsgDataDetailBean;
import com.torvivex.client.db.ForumDBService;

import java.util.Set;

/**
 * The replies to the user (getMsg) and the notices (getNotice): 1 loading, 4 the
 * MyMsgDataDetailBean, 3 an empty list, 5 not logged in, 6 another answer without a list (its
 * text in obj), 2 failure. A message opened here before (cache type "read_mymsg") counts as read.
 */
public class MyMessageService extends BaseService {
	public MyMessageService(Context context) {
		mContext = context;
	}

	public void getMsg(Handler handler) {
		load(handler, "api/my/replies");
	}

	public void getNotice(Handler handler) {
		load(handler, "api/my/notices");
	}

	private void load(Handler handler, String url) {
		handler.sendEmptyMessage(1);
		request(handler, url, null, MyMsgDataDetailBean.class, 2, new Answer<MyMsgDataDetailBean>() {
			public Message answer(MyMsgDataDetailBean data) {
				if (data.getMyMessageBean() == null) {
					return MyPostThreadService.NOT_LOGGED_IN.equals(data.getMessage()) ? message(5, null) : message(6, data.getMessage());
				}
				Set<String> read = ForumDBService.getCids(mContext, "read_mymsg");
				for (MyMessageBean m : data.getMyMessageBean()) {
					m.setIsRead(m.getIsRead() || read.contains(m.getUrl()));
				}
				return message(data.getMyMessageBean().isEmpty() ? 3 : 4, data);
			}
		});
	}

	/** A notice's content from its url: 1 loading, 4 the MyMessageBean, 2 failure. */
	public void getNoticeContent(Handler handler, String url) {
		handler.sendEmptyMessage(1);
		request(handler, url, null, MyMessageBean.class, 2, new Answer<MyMessageBean>() {
			public Message answer(MyMessageBean data) {
				return message(data.getTitle() == null ? 2 : 4, data);
			}
		});
	}
}
