/*
 * Binds PostsBean threads to right_list_item rows through the static row(), which RightListAdapter
 * also calls for its own rows. notifyList swaps in a new list and asks the list view to redraw,
 * and getData hands back the list now shown.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.bean.PostsBean;

import java.util.List;

/** Rows of plain threads: own posts and search results. */
public class MyPostThreadListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PostsBean> data;

	public MyPostThreadListAdapter(Context context, List<PostsBean> data) {
		mContext = context;
		this.data = data;
	}

	public void notifyList(List<PostsBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<PostsBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PostsBean getItem(int position) {
		return data.get(position);
	}

	/**
	 * Positions double as ids, so an id no longer matches its thread once notifyList swaps the
	 * list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(mContext, convertView, data.get(position));
	}

	/** A thread's row (right_list_item), also for RightListAdapter. */
	static View row(Context context, View convertView, PostsBean pb) {
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout_ attributes are not
			// applied. row() sets only the texts and never the title colour, so a caller that
			// colours the title must set it on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.right_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.post_title)).setText(pb.getTitle());
		((TextView) convertView.findViewById(R.id.post_author)).setText(pb.getAuthor());
		((TextView) convertView.findViewById(R.id.post_time)).setText(pb.getDateline());
		((TextView) convertView.findViewById(R.id.post_replies)).setText(
				context.getString(R.string.post_replies, pb.getReplies()));
		return convertView;
	}
}
