package com.torvivex.client.update;

import android.content.Context;

import com.torvivex.client.listener.DownloadListener;

public class CheckUpdateStatus {
	private Context mContext;
	private DownloadListener mListener;

	public CheckUpdateStatus(Context context, DownloadListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void checkUpdate() {
	}

	public void downAPKFile() {
	}

	public void openNewApplication(Throwable ex) {
	}
}
