package com.torvivex.client.image.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The memory cache of the images loaded, shared by the loaders. */
public class BasicAsyncImgLoader {
	protected static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static void myGc() {
		CACHE.evictAll();
	}
}
