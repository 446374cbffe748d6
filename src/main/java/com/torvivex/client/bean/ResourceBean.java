package com.torvivex.client.bean;

import java.util.ArrayList;
import java.util.List;

/** The resources of the community page, by group: each group's name and its resources. */
public class ResourceBean {
	/**
	 * The lists default to empty so ResAdapter can loop them, unless the JSON gives null
	 * explicitly.
	 */
	private List<ResGroup> resource = new ArrayList<ResGroup>();

	public List<ResGroup> getResource() {
		return resource;
	}

	public static class ResGroup {
		private String name;
		private List<ResItem> list = new ArrayList<ResItem>();

		public String getName() {
			return name;
		}

		public List<ResItem> getList() {
			return list;
		}
	}

	/** A resource: its title, a line about it and the url of its page. */
	public static class ResItem {
		private String title, summary, url;

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}

		public String getUrl() {
			return url;
		}
	}
}
