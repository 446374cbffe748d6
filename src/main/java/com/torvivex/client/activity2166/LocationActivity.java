/*
 * Collects a place typed by the user and returns it through setResult. The back button leaves
 * without a result, while the OK and delete buttons both return the trimmed text together with a
 * flag that says which of the two was tapped.
 */
package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Lets the user type the place shown with a reply, or turn it off: returns "adress" and "delete". */
public class LocationActivity extends BaseActivity implements View.OnClickListener {
	private EditText address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_activity);
		address = (EditText) findViewById(R.id.location_address);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.location_ok).setOnClickListener(this);
		findViewById(R.id.location_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Delete also sends the typed text, so the flag, not an empty text, is what marks a
		// delete.
		if (v.getId() != R.id.btn_left) {
			Intent data = new Intent();
			data.putExtra("adress", address.getText().toString().trim());
			data.putExtra("delete", v.getId() == R.id.location_delete);
			setResult(RESULT_OK, data);
		}
		finish();
		onBackTransition();
	}
}
