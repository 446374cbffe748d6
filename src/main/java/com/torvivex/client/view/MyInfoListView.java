package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** The list of my posts and favourites: an empty header row is position 0, so rows start at 1. */
public class MyInfoListView extends ListView {
	public MyInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Not selectable, so tapping it reports nothing; data row i arrives at position i + 1.
		addHeaderView(new View(context), null, false);
	}
}
