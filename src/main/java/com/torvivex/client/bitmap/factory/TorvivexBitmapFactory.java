/*
 * Decodes image bytes, and for TYPE_1 with a positive width and height shrinks the decode by a
 * power-of-two sample size.
 */
package com.torvivex.client.bitmap.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class TorvivexBitmapFactory {

	/** TYPE_0 keeps the image's own size; TYPE_1 scales it down to the asked width and height. */
	public enum CompressType {
		TYPE_0, TYPE_1
	}

	public static Bitmap decode(byte[] data, CompressType type, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (type == CompressType.TYPE_1 && width > 0 && height > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			// Doubles the sample while one more halving still keeps both sides at least the asked
			// size. For example, 2000x1500 asked at 480x480 stops at 2, decoding 1000x750.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
