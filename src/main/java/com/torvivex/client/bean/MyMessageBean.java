package com.torvivex.client.bean;

/** A reply to the user or a notice; a notice's content has its message. */
public class MyMessageBean {
	private String title;
	private String url;
	private String dateline;
	private String message;
	private boolean isRead;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDateline() {
		return dateline;
	}

	public String getMessage() {
		return message;
	}

	public boolean getIsRead() {
		return isRead;
	}

	/**
	 * The only setter. Marking a message read locally recolours its row in MyMsgListAdapter on the
	 * next redraw.
	 */
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
