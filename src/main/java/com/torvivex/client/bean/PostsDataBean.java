package com.torvivex.client.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A page of a thread list. The server's threads become rows of getForumlist(): maps holding "pb"
 * (the PostsBean) and "isClick" (whether it was read before).
 */
public class PostsDataBean {
	/**
	 * The server's "forumlist" fills posts. The forumlist field is transient, so Gson neither
	 * reads nor writes it, and it stays null until markRead.
	 */
	@SerializedName("forumlist")
	private List<PostsBean> posts;
	private transient List<Map<String, Object>> forumlist;
	private PageInfo pageinfo;
	private String favoriteUrl;
	private String postdatainfo;
	private List<Object> subforumlist;
	private List<ThreadType> threadtypes;

	/** Builds the rows, marking those whose url is in readUrls. */
	public void markRead(Set<String> readUrls) {
		// A new list on every call. With no posts the rows are empty, not null.
		forumlist = new ArrayList<Map<String, Object>>();
		if (posts != null) {
			for (PostsBean pb : posts) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("pb", pb);
				// Stored as a Boolean, which RightListAdapter checks with Boolean.TRUE.equals.
				map.put("isClick", readUrls.contains(pb.getUrls()));
				forumlist.add(map);
			}
		}
	}

	public List<Map<String, Object>> getForumlist() {
		return forumlist;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}

	public String getFavoriteUrl() {
		return favoriteUrl;
	}

	public String getPostdatainfo() {
		return postdatainfo;
	}

	/** The sub-forums, each as its JSON string. */
	public List<String> getSubforumlist() {
		List<String> list = new ArrayList<String>();
		if (subforumlist != null) {
			for (Object o : subforumlist) {
				// Each entry is kept as parsed, untyped, and turned back into JSON here.
				list.add(new Gson().toJson(o));
			}
		}
		return list;
	}

	public List<ThreadType> getThreadtypes() {
		return threadtypes == null ? new ArrayList<ThreadType>() : threadtypes;
	}
}
