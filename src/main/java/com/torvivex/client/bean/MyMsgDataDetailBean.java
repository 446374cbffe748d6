package com.torvivex.client.bean;

import java.util.List;

/**
 * The replies to the user or the notices; myposttotals is the number of unread ones, empty when
 * all are read; message is the server's answer when there is no list, e.g. "not logged in".
 */
public class MyMsgDataDetailBean {
	private List<MyMessageBean> list;
	private String myposttotals;
	private String message;

	/**
	 * Returns the field list despite the getter's name. Null when none was sent.
	 */
	public List<MyMessageBean> getMyMessageBean() {
		return list;
	}

	public String getMyposttotals() {
		return myposttotals;
	}

	public String getMessage() {
		return message;
	}
}
