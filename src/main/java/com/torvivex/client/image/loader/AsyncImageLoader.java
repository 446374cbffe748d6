package com.torvivex.client.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.listener.SimpleImageLoadingListener;
import com.torvivex.client.service.BaseService;

/** Loads images from the server on a worker thread, keeping them in the memory cache. */
public class AsyncImageLoader extends BasicAsyncImgLoader {
	private static AsyncImageLoader instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context mContext;

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	public void initImageLoader(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Returns the cached image at once, or null and loads it: then the image goes into imageView
	 * (when it still carries tag) and the listener is told. defaultRes, when not 0, shows while
	 * loading.
	 */
	public Bitmap imageLoader(final Object tag, final String url, final TorvivexBitmapFactory.CompressType type,
			final ImageView imageView, final int width, final int height, int defaultRes, boolean onlyCache,
			final SimpleImageLoadingListener listener) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			if (imageView != null) {
				imageView.setImageBitmap(cached);
			}
			return cached;
		}
		if (imageView != null && defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		if (onlyCache) {
			return null;
		}
		final Context context = mContext;
		BaseService.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = TorvivexBitmapFactory.decode(BaseService.load(context, url, null), type, width, height);
				} catch (Exception e) {
					// told below
				}
				final Bitmap result = bitmap;
				if (result != null) {
					CACHE.put(url, result);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							return;
						}
						if (imageView != null && (tag == null || tag.equals(imageView.getTag()))) {
							imageView.setImageBitmap(result);
						}
						if (listener != null) {
							listener.onLoadingComplete(tag, url, result);
						}
					}
				});
			}
		});
		return null;
	}
}
