/*
 * Feeds a RecommendGallery with ad images so it can scroll without end: the count is
 * Integer.MAX_VALUE, and each position wraps onto the ad list by modulo. Each row is an ImageView
 * as wide as the screen and as tall as that width times the given ratio, with its bitmap from
 * AsyncImageLoader. setTimer starts a timer that posts showNext to the given handler, and because
 * it cancels any earlier timer first, only one timer runs at a time.
 */
package com.torvivex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torvivex.client.bean.AdBean;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.view.RecommendGallery;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The ads as an endless loop of images; its timer moves the carousel on every few seconds. */
public class AdGalleryAdapter extends BaseAdapter {
	private static final long SCROLL_PERIOD = 4000;
	private Context mContext;
	private List<AdBean> mData;
	private RecommendGallery mGallery;
	/**
	 * Height over width for each image; for example, a ratio of 0.5 on a 720 px wide screen gives
	 * rows 360 px tall.
	 */
	private float mRatio;
	private Timer mTimer;

	public AdGalleryAdapter(Context context, List<AdBean> data, RecommendGallery gallery, float ratio) {
		mContext = context;
		mData = data;
		mGallery = gallery;
		mRatio = ratio;
		AsyncImageLoader.getInstance().initImageLoader(context);
	}

	public int getDataSize() {
		return mData.size();
	}

	public void notifyData(List<AdBean> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The endless count lets the gallery keep moving, while getItem wraps the position; the ad
		// list must hold at least one ad, since position % size needs a nonzero size.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 3 ads, position 7 shows ad 1.
		return mData.get(position % mData.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		iv.setLayoutParams(new Gallery.LayoutParams(width, (int) (width * mRatio)));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundColor(0xffdddddd);
		AdBean ad = (AdBean) getItem(position);
		// The tag records the url this view now shows, and a recycled view takes the new ad's url.
		iv.setTag(ad.getImgUrl());
		iv.setImageBitmap(AsyncImageLoader.getInstance().imageLoader(ad.getImgUrl(), ad.getImgUrl(),
				TorvivexBitmapFactory.CompressType.TYPE_0, iv, 0, 0, 0, false, null));
		return iv;
	}

	/** Moves the carousel one ad on every few seconds, on handler's thread, until its screen finishes. */
	public void setTimer(final Handler handler) {
		timerCancle();
		// true makes the timer thread a daemon, so it does not keep the process alive.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This check runs on the timer thread; once the screen is finishing, the task
				// cancels itself and posts no more moves.
				if (((Activity) mContext).isFinishing()) {
					cancel();
					return;
				}
				// The timer thread does not touch the gallery; the move itself runs on the
				// handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mGallery.showNext(true);
					}
				});
			}
		}, SCROLL_PERIOD, SCROLL_PERIOD);
	}

	public void timerCancle() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
