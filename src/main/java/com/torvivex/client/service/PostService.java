package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.db.ForumDBService;

import java.util.List;
import java.util.Map;

/**
 * The forum list and the pages of a forum's thread list, and saving a forum as a favourite. Page
 * messages: 1 loading, 4 a PostsDataBean, 2 failure, 4099 no data, 6 login needed and 7 "go
 * back" (both with the server's message).
 */
public class PostService extends BaseService {
	private static PostService instance;
	private String url;

	public static synchronized PostService getInstance() {
		if (instance == null) {
			instance = new PostService();
		}
		return instance;
	}

	public void initService(Context context, String url) {
		mContext = context.getApplicationContext();
		this.url = url;
	}

	public void initData(final Handler handler) {
		handler.sendEmptyMessage(1);
		request(handler, url, null, JsonObject.class, 2, new Answer<JsonObject>() {
			@Override
			public Message answer(JsonObject json) {
				if (json == null) {
					return message(4099, null);
				}
				if (json.has("error")) {
					String hint = json.get("message").getAsString();
					return message("login".equals(json.get("error").getAsString()) ? 6 : 7, hint);
				}
				PostsDataBean data = GSON.fromJson(json, PostsDataBean.class);
				data.markRead(ForumDBService.getCids(mContext, "read"));
				return message(4, data);
			}
		});
	}

	/** Saves the forum of favoriteUrl: 1 saving, 4 saved, 5 the server's refusal, 2 failure. */
	public void savePlate(final Handler handler, String favoriteUrl) {
		handler.sendEmptyMessage(1);
		request(handler, favoriteUrl, null, JsonObject.class, 2, new Answer<JsonObject>() {
			@Override
			public Message answer(JsonObject json) {
				return "1".equals(json.get("success").getAsString()) ? message(4, null)
						: message(5, json.get("message").getAsString());
			}
		});
	}

	/** The forums of the plate tab (4, a list of maps: fid, name, description, url; 2 failure). */
	public void getForumList(Context context, final Handler handler) {
		mContext = context.getApplicationContext();
		handler.sendEmptyMessage(1);
		request(handler, "api/forums", null, new TypeToken<Map<String, List<Map<String, String>>>>() {
		}.getType(), 2, new Answer<Map<String, List<Map<String, String>>>>() {
			@Override
			public Message answer(Map<String, List<Map<String, String>>> data) {
				return message(4, data.get("forumlist"));
			}
		});
	}
}
