/*
 * One ad: its id, title and type, the web page it links to and its image url; it has no setters
 * and is read-only here.
 */
package com.torvivex.client.bean;

public class AdBean {
	private String adID;
	private String adTitle;
	private String adType;
	private String webUrl;
	private String imgUrl;

	public String getAdID() {
		return adID;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdType() {
		return adType;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
