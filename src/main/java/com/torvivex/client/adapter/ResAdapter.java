package com.torvivex.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ResShareActivity;
import com.torvivex.client.bean.ResourceBean;
import com.torvivex.client.view.ResListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources as one list, a row a resource; a group's first row shows the group's name in its
 * level view (the row's child 1), and the pinned header above the list shows the group in front.
 * A tapped resource opens its page in ResShareActivity.
 */
public class ResAdapter extends BaseAdapter implements ResListView.QQHeaderAdapter, AdapterView.OnItemClickListener {
	private Context mContext;
	private TextView mHeaderView;
	private List<ResourceBean.ResItem> mItems = new ArrayList<ResourceBean.ResItem>();
	private List<Integer> mGroupOf = new ArrayList<Integer>();
	private List<ResourceBean.ResGroup> mGroups;

	public ResAdapter(Context context, ResListView listView, ViewGroup parent, ResourceBean bean) {
		mContext = context;
		mGroups = bean.getResource();
		// Flattens the groups in order: mItems[i] is the i-th resource overall and mGroupOf[i] is
		// its group index, so the two lists always have the same length. Groups of 2 and 3
		// resources give mGroupOf 0,0,1,1,1. A group with no resources adds no row, so its name
		// never shows.
		for (int g = 0; g < mGroups.size(); g++) {
			for (ResourceBean.ResItem item : mGroups.get(g).getList()) {
				mItems.add(item);
				mGroupOf.add(g);
			}
		}
		mHeaderView = (TextView) parent.findViewById(R.id.res_pinned_header);
		// Sets this adapter as the list's item click listener, replacing any set before.
		listView.setOnItemClickListener(this);
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private boolean isGroupStart(int position) {
		// Position 0 always starts a group. Otherwise a group starts where the index changes from
		// the row above. equals is used, not ==, as these are boxed Integers.
		return position == 0 || !mGroupOf.get(position).equals(mGroupOf.get(position - 1));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.res_list_item, parent, false);
		}
		ResourceBean.ResItem item = mItems.get(position);
		// The level view is found by index, so moving res_list_item's children breaks this cast.
		TextView level = (TextView) ((ViewGroup) convertView).getChildAt(1);
		level.setText(mGroups.get(mGroupOf.get(position)).getName());
		// Set on every bind, both ways, since a recycled view may come from a group's first row.
		level.setVisibility(isGroupStart(position) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.res_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.res_item_summary)).setText(item.getSummary());
		return convertView;
	}

	/**
	 * A group's last row (before another group) pushes the header up; a group's first row shows
	 * its own level view, the header staying hidden until that row has nearly left; between them
	 * the header stays pinned.
	 */
	public int getQQHeaderState(int position) {
		// An empty list has no row to measure: the header is only configured (and stays hidden).
		if (position >= mItems.size()) {
			return PINNED_HEADER_VISIBLE;
		}
		// The push-up test comes first, so a one-row group pushes the header up rather than hiding
		// it. With groups 0,0,0,1: position 0 gone, 1 pinned, 2 pushed up, 3 gone.
		if (position + 1 < mItems.size() && isGroupStart(position + 1)) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return isGroupStart(position) ? PINNED_HEADER_GONE : PINNED_HEADER_VISIBLE;
	}

	/** Shows the header with position's group, drawn topMargin pixels above the list's top. */
	public void configureQQHeader(int position, int topMargin) {
		// Positions past the rows (an empty list) leave the header as it is.
		if (position >= mItems.size()) {
			return;
		}
		mHeaderView.setText(mGroups.get(mGroupOf.get(position)).getName());
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mHeaderView.getLayoutParams();
		// Negated, so a push-up of topMargin pixels lifts the header by that much.
		params.topMargin = -topMargin;
		mHeaderView.setLayoutParams(params);
		mHeaderView.setVisibility(View.VISIBLE);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ResourceBean.ResItem item = mItems.get(position);
		Intent intent = new Intent(mContext, ResShareActivity.class);
		// The receiving screen has to read the extras under the keys "url" and "title".
		intent.putExtra("url", item.getUrl());
		intent.putExtra("title", item.getTitle());
		mContext.startActivity(intent);
	}
}
