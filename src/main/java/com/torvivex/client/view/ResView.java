/*
 * Fills a resource list once with a ResAdapter built from the given layout and ResourceBean; later
 * calls only refresh that adapter.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.view.ViewGroup;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.adapter.ResAdapter;
import com.torvivex.client.bean.ResourceBean;

public class ResView extends BaseView {
	private ResAdapter resAdapter = null;

	public void initView(Context context, ViewGroup resLayout, ResourceBean resourceBean) {
		super.initView(context);
		// Only the first call uses resLayout and resourceBean; after that they are ignored and the
		// adapter just refreshes.
		if (resAdapter == null) {
			ResListView list = (ResListView) resLayout.findViewById(R.id.community_res_reslistview);
			resAdapter = new ResAdapter(mContext, list, resLayout, resourceBean);
			list.setAdapter(resAdapter);
		} else {
			resAdapter.notifyDataSetChanged();
		}
	}
}
