package com.torvivex.client.listener;

import android.graphics.Bitmap;

/** Told when an image the loader fetches is ready. */
public class SimpleImageLoadingListener {

	public void onLoadingComplete(Object tag, String fileName, Bitmap bitmap) {
	}
}
