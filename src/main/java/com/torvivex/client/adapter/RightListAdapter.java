/*
 * Binds thread rows held as maps. row() from MyPostThreadListAdapter fills the texts from the
 * map's "pb", and this class then colours the title. notifyList swaps the list and redraws.
 */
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

/** Thread rows: maps holding "pb" (PostsBean) and "isClick" (read before: the read colour). */
public class RightListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mData;

	public RightListAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		mData = data;
	}

	public void notifyList(List<Map<String, Object>> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public List<Map<String, Object>> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = getItem(position);
		// The "pb" value must be a PostsBean or the cast throws. The colour is set on each call
		// because row() leaves it as the recycled view had it. A missing or non-Boolean "isClick"
		// counts as unread.
		View row = MyPostThreadListAdapter.row(mContext, convertView, (PostsBean) map.get("pb"));
		((TextView) row.findViewById(R.id.post_title)).setTextColor(mContext.getResources().getColor(
				Boolean.TRUE.equals(map.get("isClick")) ? R.color.post_title_click : R.color.post_title));
		return row;
	}
}
