/*
 * Lists the names from skin_names as single-choice rows, each painted in the title bar colours of
 * the skin at the same index in ThemeResManager.SKINS. The current skin is found by its index in
 * SKINS and checked. A tap stores the chosen skin and calls switchTheme, which recolours this
 * screen's title bar right away.
 */
package com.torvivex.client.activity2166;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.theme.ThemeResManager;

import java.util.Arrays;

/**
 * The skins that ThemeResManager knows, each row in its own title colours. Choosing one stores it
 * and re-colours every open view at once.
 */
public class SkinActivity extends PanelActivity implements AdapterView.OnItemClickListener {
	private ThemeResManager mThemeResMgr;
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPanelView(R.layout.panel_list, R.string.left_skin);
		mThemeResMgr = ThemeResManager.getInstance(this);
		mList = (ListView) findViewById(R.id.panel_list);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.skin_names)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setBackgroundColor(mThemeResMgr.getColor(SkinActivity.this, ThemeResManager.SKINS[position], "titlebar_back"));
				row.setTextColor(mThemeResMgr.getColor(SkinActivity.this, ThemeResManager.SKINS[position], "titlebar_title_text"));
				return row;
			}
		});
		// indexOf returns -1 when the stored skin is not in SKINS.
		mList.setItemChecked(Arrays.asList(ThemeResManager.SKINS).indexOf(mThemeResMgr.getSkin(this)), true);
		mList.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mThemeResMgr.setSkin(this, ThemeResManager.SKINS[position]);
		switchTheme();
	}
}
