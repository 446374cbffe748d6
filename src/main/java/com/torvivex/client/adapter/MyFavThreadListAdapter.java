package com.torvivex.client.adapter;

import android.content.Context;

import com.torvivex.client.bean.PostsBean;

import java.util.List;

/** Rows of the favourite threads: the same rows as the user's own threads. */
public class MyFavThreadListAdapter extends MyPostThreadListAdapter {
	public MyFavThreadListAdapter(Context context, List<PostsBean> data) {
		super(context, data);
	}
}
