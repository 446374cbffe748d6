package com.torvivex.client.service;

import android.content.Context;

public class PushService {
	private static PushService instance;

	public static synchronized PushService getInstance() {
		if (instance == null) {
			instance = new PushService();
		}
		return instance;
	}

	public void push(Context context) {
	}
}
