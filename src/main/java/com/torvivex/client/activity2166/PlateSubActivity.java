/*
 * Builds a list that starts with the fixed rows from addFirstRows and continues with the titles of
 * the ThreadType array read from the intent extra named by listKey. Subclasses override these two
 * hooks to reuse the screen, as PlateThemeActivity does by adding no fixed rows.
 */
package com.torvivex.client.activity2166;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvivex.client.bean.ThreadType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sub-forums of a forum (extra "plateSub", a JSON array of title and url). A choice
 * returns its "title" and "url"; the first row returns "tolist", the forum's own list.
 */
public class PlateSubActivity extends PanelActivity implements AdapterView.OnItemClickListener {
	protected List<ThreadType> items;
	/**
	 * offset is the number of fixed rows above the items, so list position p maps to items index p
	 * - offset.
	 */
	protected int offset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plate_choose_list);
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_left).setOnClickListener(this);

		List<String> rows = new ArrayList<String>();
		addFirstRows(rows);
		// offset is read before the item titles are added, while rows still holds only the fixed
		// rows; for example, one fixed row gives offset 1, so position 3 returns items.get(2).
		offset = rows.size();
		items = new Gson().fromJson(getIntent().getStringExtra(listKey()), new TypeToken<List<ThreadType>>() {
		}.getType());
		for (ThreadType t : items) {
			rows.add(t.getTitle());
		}
		ListView list = (ListView) findViewById(R.id.plate_choose_listview);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.plate_choose_item, rows));
		list.setOnItemClickListener(this);
	}

	protected String listKey() {
		return "plateSub";
	}

	protected void addFirstRows(List<String> rows) {
		rows.add(getString(R.string.plate_all));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// A position below offset is a fixed row, which returns only the tolist flag, with no
		// title or url.
		if (position < offset) {
			data.putExtra("tolist", true);
		} else {
			data.putExtra("title", items.get(position - offset).getTitle());
			data.putExtra("url", items.get(position - offset).getUrl());
		}
		setResult(Activity.RESULT_OK, data);
		finish();
		onBackTransition();
	}

}
