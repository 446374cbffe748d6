package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.AdListBean;

/** The ads of the home carousel, kept once loaded, and their click counts. */
public class AdService extends BaseService {
	private static AdService instance;
	private AdListBean mAdList;

	public interface AdDataCallback {
		void getAdData(AdListBean adListBean);
	}

	public static synchronized AdService getInstance() {
		if (instance == null) {
			instance = new AdService();
		}
		return instance;
	}

	public void initService(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Hands the ads of a position to the callback on handler's thread: the ones already loaded,
	 * unless the user asked for new ones or none are loaded; nothing when they can't be had.
	 */
	public void showAdData(final Handler handler, boolean isUserUpdate, String position, final AdDataCallback callback) {
		if (!isUserUpdate && mAdList != null) {
			callback.getAdData(mAdList);
			return;
		}
		request(handler, "api/ads?position=" + position, null, AdListBean.class, 0, new Answer<AdListBean>() {
			@Override
			public Message answer(final AdListBean data) {
				return Message.obtain(handler, new Runnable() {
					@Override
					public void run() {
						mAdList = data;
						callback.getAdData(data);
					}
				});
			}
		});
	}

	/** Counts a click on the ad on the server. */
	public void postAdCount(final String adID) {
		final Context context = mContext;
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					load(context, "api/ad/click?id=" + adID, null);
				} catch (Exception e) {
					// the count is lost
				}
			}
		});
	}
}
