package com.torvivex.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a thread as the server sends it: {"status","message","data":{...}}; status "nologin"
 * or "error" comes with a message and no data.
 */
public class PostDetialDataBean {
	private String status;
	private String message;
	private DetailData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Null with status "nologin" or "error"; check the status first.
	 */
	public DetailData getData() {
		return data;
	}

	public static class DetailData {
		private String title;
		private String favoriteUrl;
		private PageInfo pageinfo;
		/**
		 * The lists default to empty, so the adapter can size and loop them without null checks,
		 * unless the JSON gives null explicitly.
		 */
		private List<ForumMsg> forummsginfo = new ArrayList<ForumMsg>();
		private ImgList imgList = new ImgList();
		private List<ThreadPathDetailBean> threadpaths = new ArrayList<ThreadPathDetailBean>();

		public String getTitle() {
			return title;
		}

		/** The url that saves the thread as a favourite; null when it may not be saved. */
		public String getFavoriteUrl() {
			return favoriteUrl;
		}

		public PageInfo getPageinfo() {
			return pageinfo;
		}

		public void setPageinfo(PageInfo pageinfo) {
			this.pageinfo = pageinfo;
		}

		public List<ForumMsg> getForummsginfo() {
			return forummsginfo;
		}

		public ImgList getImgList() {
			return imgList;
		}

		public List<ThreadPathDetailBean> getThreadpaths() {
			return threadpaths;
		}
	}

	/** A floor: its author, text, images and the urls to reply to it and to see its thread's author only. */
	public static class ForumMsg {
		private String floor;
		private String author;
		private String avatar;
		private String spaceUrl;
		private String dateline;
		private String message;
		/**
		 * Empty by default, so a floor without images adds no image views.
		 */
		private List<String> imgs = new ArrayList<String>();
		private String replyUrl;
		private String nofollowUrl;

		public String getFloor() {
			return floor;
		}

		public String getAuthor() {
			return author;
		}

		public String getAvatar() {
			return avatar;
		}

		/** The author's user space. */
		public String getSpaceUrl() {
			return spaceUrl;
		}

		public String getDateline() {
			return dateline;
		}

		public String getMessage() {
			return message;
		}

		public List<String> getImgs() {
			return imgs;
		}

		public String getReplyUrl() {
			return replyUrl;
		}

		public String getNofollowUrl() {
			return nofollowUrl;
		}
	}

	/** The images of the pages shown, in order. */
	public static class ImgList {
		/**
		 * The image urls sit one level down, under imgList in an object of their own.
		 */
		private List<String> imgList = new ArrayList<String>();

		public List<String> getImgList() {
			return imgList;
		}
	}
}
