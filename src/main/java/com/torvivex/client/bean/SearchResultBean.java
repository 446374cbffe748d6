/*
 * A page of search results wrapped in data: its threads as PostsBean and its paging. data is null
 * unless filled.
 */
package com.torvivex.client.bean;

import java.util.List;

/** A page of search results. */
public class SearchResultBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<PostsBean> forumlist;
		private PageInfo pageinfo;

		public List<PostsBean> getForumlist() {
			return forumlist;
		}

		public PageInfo getPageinfo() {
			return pageinfo;
		}

		public void setPageinfo(PageInfo pageinfo) {
			this.pageinfo = pageinfo;
		}
	}
}
