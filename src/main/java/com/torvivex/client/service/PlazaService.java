package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.torvivex.client.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The community page's data: the read feed, the life deals by group and the resources by group. */
public class PlazaService extends BaseService {
	public PlazaService(Context context) {
		mContext = context;
	}

	/**
	 * Asks for the three tabs' data at once: 262 brings the read feed's content (its JSON text),
	 * 261 the deals (260 when there are none), 263 the resources (264 when there are none); a
	 * failed request sends 2.
	 */
	public void initData(Handler handler) {
		request(handler, "api/plaza/read", null, JsonElement.class, 2, new Answer<JsonElement>() {
			@Override
			public Message answer(JsonElement data) {
				return message(262, String.valueOf(data));
			}
		});
		request(handler, "api/plaza/deals", null, DealsPlateList.class, 2, new Answer<DealsPlateList>() {
			@Override
			public Message answer(DealsPlateList data) {
				return message(data == null ? 260 : 261, data);
			}
		});
		request(handler, "api/plaza/res", null, ResourceBean.class, 2, new Answer<ResourceBean>() {
			@Override
			public Message answer(ResourceBean data) {
				return message(data == null || data.getResource().isEmpty() ? 264 : 263, data);
			}
		});
	}

	/** The deals: the group names, and for each group its deals ("title", "price", "shop"). */
	public static class DealsPlateList {
		private List<String> groups = new ArrayList<String>();
		private List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();

		public List<String> getGroups() {
			return groups;
		}

		public List<List<Map<String, String>>> getChilds() {
			return childs;
		}
	}
}
