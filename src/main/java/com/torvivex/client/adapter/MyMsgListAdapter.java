/*
 * Binds a list of MyMessageBean to my_msg_list_item rows, each showing the title and the time,
 * with the title coloured by whether the message was read. The list is held by reference, so a
 * changed read flag shows once the list is redrawn.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.bean.MyMessageBean;

import java.util.List;

/** Rows of the replies (radioId 0) or notices (1): title in the read or unread colour, and time. */
public class MyMsgListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyMessageBean> mData;

	public MyMsgListAdapter(Context context, List<MyMessageBean> data, int radioId, ListView listView) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MyMessageBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and every field below is set on each call, so a reused row never
		// keeps the text or colour of the message it showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_msg_list_item, parent, false);
		}
		MyMessageBean bean = mData.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.my_msg_title);
		title.setText(bean.getTitle());
		title.setTextColor(mContext.getResources().getColor(bean.getIsRead() ? R.color.post_title_click : R.color.my_msg_unread));
		((TextView) convertView.findViewById(R.id.my_msg_time)).setText(bean.getDateline());
		return convertView;
	}
}
