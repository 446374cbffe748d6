package com.torvivex.client.activity2166;

import java.util.List;

/** Lists the thread types of a forum (extra "plateTheme"); a choice returns its "title" and "url". */
public class PlateThemeActivity extends PlateSubActivity {

	@Override
	protected String listKey() {
		return "plateTheme";
	}

	/**
	 * There are no fixed rows, so offset is 0 and row p is items[p].
	 */
	@Override
	protected void addFirstRows(List<String> rows) {
	}
}
