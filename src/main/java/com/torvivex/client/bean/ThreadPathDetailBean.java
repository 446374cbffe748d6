package com.torvivex.client.bean;

/** A step of a thread's path (site, forums, thread) as the thread track shows it. */
public class ThreadPathDetailBean {
	/**
	 * Only the step's text is kept; it carries no link.
	 */
	private String text;

	public String getText() {
		return text;
	}
}
