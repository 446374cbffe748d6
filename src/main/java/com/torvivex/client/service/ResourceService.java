package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.ResourceBean;

/** The resources of the community page, by group. */
public class ResourceService extends BaseService {
	public ResourceService(Context context) {
		// The context is kept as passed, so an activity stays held while this service lives.
		mContext = context;
	}

	/**
	 * Sends 4 with the ResourceBean, or 2 on failure. The list is always asked of the server
	 * afresh, whatever refresh says.
	 */
	public void getResource(Handler handler, boolean refresh) {
		// Failures answer 2, the value passed to request.
		request(handler, "api/plaza/res", null, ResourceBean.class, 2, new Answer<ResourceBean>() {
			@Override
			public Message answer(ResourceBean data) {
				return message(4, data);
			}
		});
	}
}
