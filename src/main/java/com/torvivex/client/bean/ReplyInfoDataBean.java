package com.torvivex.client.bean;

import java.io.Serializable;
import java.util.HashMap;

/** The reply (or new thread) form: its verification code hash and image, and the hidden fields posted back. */
public class ReplyInfoDataBean implements Serializable {
	/**
	 * Fixed at 1; changing it makes forms serialized before unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/** "none" when no verification code is asked for. */
	private String sechash;
	private String imgurl;
	private HashMap<String, String> form;

	public String getSechash() {
		return sechash;
	}

	public String getImgurl() {
		return imgurl;
	}

	public HashMap<String, String> getForm() {
		// A fresh empty map when none was sent, so adding to it stores nothing.
		return form == null ? new HashMap<String, String>() : form;
	}
}
