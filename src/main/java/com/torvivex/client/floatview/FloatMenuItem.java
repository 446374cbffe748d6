package com.torvivex.client.floatview;

import android.content.Context;
import android.widget.ImageView;

/** An item of the float menu; index is its place in the menu. */
public class FloatMenuItem extends ImageView {
	private final int index;

	public FloatMenuItem(Context context, int index, int iconRes) {
		super(context);
		this.index = index;
		setImageResource(iconRes);
	}

	public int getIndex() {
		return index;
	}
}
