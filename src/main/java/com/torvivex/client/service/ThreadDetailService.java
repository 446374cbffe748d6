package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.util.LogUtil;

/**
 * Loads a page of a thread. Every message carries the caller's token in arg1: 1 loading, 4 the
 * page (obj), 2 a page without floors, 5 a network failure, 4102 login needed and 4103 an error
 * of the server (obj its message). Nothing is sent once cancelled.
 */
public class ThreadDetailService extends BaseService {
	/**
	 * One url per instance, so each page needs its own service.
	 */
	private final String mUrl;
	private final Handler mHandler;
	/**
	 * volatile, so the worker thread sees a setCancle made on another thread.
	 */
	private volatile boolean cancle = false;

	public ThreadDetailService(Context context, String url, Handler handler) {
		mContext = context;
		mUrl = url;
		mHandler = handler;
	}

	public void setCancle(boolean cancle) {
		this.cancle = cancle;
	}

	public void getData(final int token) {
		// Sent on the caller's thread before the work starts, and dropped too once cancelled.
		send(1, token, null);
		execute(new Runnable() {
			@Override
			public void run() {
				PostDetialDataBean bean;
				// Any failure to load, decode or parse is 5.
				try {
					bean = GSON.fromJson(new String(load(mContext, mUrl, null), "UTF-8"), PostDetialDataBean.class);
				} catch (Exception e) {
					LogUtil.e("ThreadDetailService", mUrl + ": " + e);
					send(5, token, null);
					return;
				}
				// nologin is checked first, so it wins over missing data.
				if ("nologin".equals(bean.getStatus())) {
					send(4102, token, bean.getMessage());
				} else if (bean.getData() == null) {
					send(4103, token, bean.getMessage());
				} else if (bean.getData().getForummsginfo().isEmpty()) {
					send(2, token, null);
				} else {
					send(4, token, bean);
				}
			}
		});
	}

	private void send(int what, int token, Object obj) {
		// Checked at send time, so a cancel during the load drops the answer.
		if (!cancle) {
			// The token in arg1 lets the caller drop answers to an older request.
			mHandler.sendMessage(Message.obtain(mHandler, what, token, 0, obj));
		}
	}
}
