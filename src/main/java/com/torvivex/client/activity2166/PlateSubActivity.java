package com.torvivex.client.activity2166;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvivex.client.bean.ThreadType;
import com.torvivex.client.theme.ThemeResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sub-forums of a forum (extra "plateSub", a JSON array of title and url). A choice
 * returns its "title" and "url"; the first row returns "tolist", the forum's own list.
 */
public class PlateSubActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	protected List<ThreadType> items;
	protected int offset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plate_choose_list);
		ThemeResManager theme = ThemeResManager.getInstance(this);
		findViewById(R.id.title_bar).setBackgroundColor(theme.getColor(this, "titlebar_back"));
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getIntent().getStringExtra("title"));
		title.setTextColor(theme.getColor(this, "titlebar_title_text"));
		ImageView back = (ImageView) findViewById(R.id.btn_left);
		back.setOnClickListener(this);

		List<String> rows = new ArrayList<String>();
		addFirstRows(rows);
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

	@Override
	public void onClick(View v) {
		finish();
		onBackTransition();
	}
}
