package com.torvivex.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.bean.PostsBean;

import java.util.List;
import java.util.Map;

/** The rows of a thread list: maps holding "pb" (PostsBean) and "isClick" (read before). */
public class PostsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> data;

	public PostsListAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		this.data = data;
	}

	public void notifyList(List<Map<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<Map<String, Object>> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = data.get(position);
		convertView = MyPostThreadListAdapter.row(mContext, convertView, (PostsBean) map.get("pb"));
		// Threads read before keep the "clicked" title colour.
		((TextView) convertView.findViewById(R.id.post_title)).setTextColor(mContext.getResources().getColor(
				Boolean.TRUE.equals(map.get("isClick")) ? R.color.post_title_click : R.color.post_title));
		return convertView;
	}
}
