package com.torvivex.client.listener;

import android.graphics.Bitmap;

/** Told when an image the loader fetches is ready or could not be had. */
public class SimpleImageLoadingListener {

	public void onLoadingComplete(Object tag, String fileName, Bitmap bitmap) {
	}

	public void onLoadingFailed(Object tag, String fileName) {
	}
}
