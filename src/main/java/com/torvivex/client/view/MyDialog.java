/*
 * A Dialog on the given context that adds nothing to it.
 */
package com.torvivex.client.view;

import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}
}
