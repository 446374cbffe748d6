package com.torvivex.client.listener;

import java.io.File;

/** Told how a check for a new version and the download of its apk go. */
public interface DownloadListener {
	void onPreDownload();

	void onDownloadSize(long total, long completed);

	void onDownloaded(File file);

	void onError();

	void onNeedUpdate();

	void onOpenNewApplication();
}
