package com.torvivex.client.listener;

/** Told when a link to another thread is tapped inside a thread. */
public interface AdItemClickListener {
	void onAdItemClick(String urls, String title);
}
