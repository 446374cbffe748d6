package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.torvivex.client.bean.SearchInfoDataBean;
import com.torvivex.client.bean.SearchResultBean;
import com.torvivex.client.manager.SharedPreManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The site search: the search form's data (4, or 5 when it cannot be had) and the result pages
 * (1 loading, 7 a SearchResultBean, 2 failure).
 */
public class SearchService extends BaseService {

	public SearchService(Context context) {
		// The context is kept as passed, not the application context.
		mContext = context;
	}

	public void getData(Handler handler) {
		// Here a failure answers 5, not 2.
		request(handler, "api/search/info", null, SearchInfoDataBean.class, 5, new Answer<SearchInfoDataBean>() {
			@Override
			public Message answer(SearchInfoDataBean data) {
				return message(4, data);
			}
		});
	}

	/** Searches text with the form data; a nextPageUrl, when given, fetches that page instead. */
	public void searchData(Handler handler, SearchInfoDataBean data, String text, String nextPageUrl) {
		// Sent for next pages as well, before any request.
		handler.sendEmptyMessage(1);
		String url = nextPageUrl;
		Map<String, String> form = null;
		// A next page sends no form. Its url alone asks for it.
		if (url == null) {
			// Without form data, the plain "api/search" url is used.
			url = data == null ? "api/search" : data.getSearchUrl();
			form = new HashMap<String, String>();
			form.put("srchtxt", text);
		}
		request(handler, url, form, SearchResultBean.class, 2, new Answer<SearchResultBean>() {
			@Override
			public Message answer(SearchResultBean result) {
				return message(7, result);
			}
		});
	}

	/**
	 * Asks the server for the site's search switch and stores it ("torvivex_app",
	 * "getSiteSearchSwitch"), where the home page reads it; the switch also comes back as 4.
	 */
	public void loadSiteSearchSwitch(Handler handler) {
		request(handler, "api/site/config", null, JsonObject.class, 2, new Answer<JsonObject>() {
			@Override
			public Message answer(JsonObject json) {
				// json.get returns null when "searchSwitch" is absent, and getAsString then
				// throws.
				String flag = json.get("searchSwitch").getAsString();
				// Stored before the message, so the home page reads the new value even if no
				// handler uses 4.
				SharedPreManager.saveData(mContext, "torvivex_app", "getSiteSearchSwitch", flag);
				return message(4, flag);
			}
		});
	}
}
