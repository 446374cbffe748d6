/*
 * A list of ads with the server's isscroll flag, kept as text.
 */
package com.torvivex.client.bean;

import java.util.List;

public class AdListBean {
	private String isscroll;
	private List<AdBean> data;

	public String getIsscroll() {
		return isscroll;
	}

	public List<AdBean> getData() {
		return data;
	}
}
