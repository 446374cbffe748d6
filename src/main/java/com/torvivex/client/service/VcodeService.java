/*
 * Loads the image bytes on a worker thread through BaseService, decodes them into a Bitmap and
 * hands the outcome back to the caller as exactly one Handler message.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

/** Fetches the verification-code image: message 3 carries the Bitmap, 5 tells of a failure. */
public class VcodeService extends BaseService {

	public VcodeService(Context context) {
		mContext = context;
	}

	public void getVcodeImageData(final Handler handler, final String imgurl, String webUrl) {
		execute(new Runnable() {
			public void run() {
				Bitmap bm = null;
				try {
					byte[] data = load(mContext, imgurl, null);
					// A thrown load and a null decode both leave bm null, so either one ends as
					// message 5.
					bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
				}
				handler.sendMessage(message(bm == null ? 5 : 3, bm));
			}
		});
	}
}
