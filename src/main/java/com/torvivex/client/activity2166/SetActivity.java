/*
 * Loads two saved settings into their controls on start and writes each change straight back
 * through SharedPreUtil as soon as it happens.
 */
package com.torvivex.client.activity2166;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.torvivex.client.util.SharedPreUtil;

/** Settings: location on posts (the setup info "location", "" or "yes" is on) and the thread text size. */
public class SetActivity extends PanelActivity {
	/**
	 * SIZE_IDS and SIZES are parallel: button i stands for the letter at index i of SIZES, which
	 * is l, m or h.
	 */
	private static final int[] SIZE_IDS = { R.id.set_size_l, R.id.set_size_m, R.id.set_size_h };
	private static final String SIZES = "lmh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPanelView(R.layout.set_activity, R.string.left_set);
		CheckBox location = (CheckBox) findViewById(R.id.set_location);
		String loc = SharedPreUtil.getSetUpInfo(this, "location");
		// An unset location value counts as on, so the box starts checked; unchecking it stores
		// no.
		location.setChecked("".equals(loc) || "yes".equals(loc));
		location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				SharedPreUtil.saveSetUpInfo(SetActivity.this, "location", isChecked ? "yes" : "no");
			}
		});
		RadioGroup size = (RadioGroup) findViewById(R.id.set_text_size);
		int index = SIZES.indexOf(SharedPreUtil.getDetailTxContentSize(this));
		// A missing or unknown size letter gives index -1, which falls back to the middle button,
		// m.
		size.check(SIZE_IDS[index < 0 ? 1 : index]);
		size.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is matched to its index to pick the one-letter code; for example,
				// set_size_h saves h.
				for (int i = 0; i < SIZE_IDS.length; i++) {
					if (SIZE_IDS[i] == checkedId) {
						SharedPreUtil.saveDetailTxContentSize(SetActivity.this, SIZES.substring(i, i + 1));
					}
				}
			}
		});
	}
}
