package com.torvivex.client.listener;

import com.torvivex.client.floatview.FloatMenuItem;

/** Told when an item of the float menu is chosen; index is its place in the menu. */
public interface FloatChildMenuLinster {
	void didSelectedItem(FloatMenuItem item, int index);
}
