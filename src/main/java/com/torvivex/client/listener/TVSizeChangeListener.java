package com.torvivex.client.listener;

/** Told when the reading text size changes: "l" small, "m" middle, "h" large. */
public interface TVSizeChangeListener {
	void onSizeChange(String size);
}
