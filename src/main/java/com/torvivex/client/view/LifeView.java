/*
 * Shows deals as an expandable list in which each group name becomes a parent row and the children
 * come straight from the deal list, bound to three text fields of a custom row. initView must run
 * first; each showDealsList call replaces the adapter.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.service.PlazaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The community page's life tab: the deals under their groups; a tapped group opens. */
public class LifeView extends BaseView {
	private ExpandableListView mListView = null;

	public void initView(Context context, ExpandableListView listView) {
		super.initView(context);
		mListView = listView;
	}

	public void showDealsList(PlazaService.DealsPlateList deals) {
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		for (String name : deals.getGroups()) {
			// The adapter reads group text under the key "name", so each group is a one-entry map.
			Map<String, String> group = new HashMap<String, String>();
			group.put("name", name);
			groups.add(group);
		}
		// Children are matched to groups by index, so the outer list of getChilds() must line up
		// with getGroups(), and its maps are read under title, price and shop.
		mListView.setAdapter(new SimpleExpandableListAdapter(mContext, groups, android.R.layout.simple_expandable_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 }, deals.getChilds(),
				R.layout.community_life_child, new String[] { "title", "price", "shop" }, new int[] {
						R.id.life_deal_title, R.id.life_deal_price, R.id.life_deal_shop }));
	}
}
