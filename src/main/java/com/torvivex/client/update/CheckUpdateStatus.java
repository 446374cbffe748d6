/*
 * Runs each network step on BaseService's worker and posts every listener call through a Handler
 * on the main looper, so callbacks may touch views. checkUpdate saves the newest version's notes
 * through SharedPreUtil, and downAPKFile reads the apk url back from that saved data. A crash
 * report is sent before the listener is told to restart.
 */
package com.torvivex.client.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.listener.DownloadListener;
import com.torvivex.client.service.BaseService;
import com.torvivex.client.util.LogUtil;
import com.torvivex.client.util.SharedPreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The self-update: asks the server for its newest version, downloads its apk, and reports a
 * crash. The listener is told on the main thread.
 */
public class CheckUpdateStatus {
	/**
	 * Bound to the main looper, so Runnables posted from worker threads run the listener callbacks
	 * on the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private Context mContext;
	private DownloadListener mListener;

	public CheckUpdateStatus(Context context, DownloadListener listener) {
		mContext = context;
		mListener = listener;
	}

	/** Stores the notes of a version newer than the app's own and tells onNeedUpdate(). */
	public void checkUpdate() {
		BaseService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JsonObject latest = JsonParser.parseString(new String(BaseService.load(mContext, "api/version", null),
							"UTF-8")).getAsJsonObject();
					String version = latest.get("version").getAsString();
					int own = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// The server's version string is compared as an integer with the installed
					// versionCode. For example, "42" against 41 saves the notes and calls
					// onNeedUpdate, while "41" or lower does nothing. A version that is not a
					// number throws and is only logged.
					if (Integer.parseInt(version) > own) {
						SharedPreUtil.saveUpdateData(mContext, new SharedPreUtil.UpdateData(version,
								latest.get("content").getAsString(), latest.get("apkUrl").getAsString()));
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								mListener.onNeedUpdate();
							}
						});
					}
				} catch (Exception e) {
					LogUtil.e("CheckUpdateStatus", "checkUpdate: " + e);
				}
			}
		});
	}

	/** Downloads the new version's apk into the app's files, telling its progress. */
	public void downAPKFile() {
		mListener.onPreDownload();
		final String url = TorvivexConfig.getUrl(SharedPreUtil.getUpdateData(mContext).getApkUrl());
		BaseService.execute(new Runnable() {
			@Override
			public void run() {
				// The apk is written under a fixed name in the app's external files directory, so
				// each download overwrites the last one.
				File file = new File(mContext.getExternalFilesDir(null), "torvivex.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					// getContentLength gives -1 when the server sends no length. Then total is not
					// positive, no progress is posted, and only onDownloaded follows.
					final long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						// completed is a final copy of the running count, so each posted Runnable
						// reports the value for its own chunk. With total 20000 and full 8192-byte
						// reads, the callbacks see 8192, 16384 and then 20000.
						final long completed = done += n;
						if (total > 0) {
							MAIN.post(new Runnable() {
								@Override
								public void run() {
									mListener.onDownloadSize(total, completed);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// onDownloaded is posted only after every chunk has been written and the
					// streams are closed.
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							mListener.onDownloaded(file);
						}
					});
				} catch (Exception e) {
					// Any failure, from connecting to writing, ends in onError on the main thread,
					// and onDownloaded is not posted.
					LogUtil.e("CheckUpdateStatus", "downAPKFile: " + e);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							mListener.onError();
						}
					});
				}
			}
		});
	}

	/** Reports the crash to the server, then tells onOpenNewApplication() to start the app again. */
	public void openNewApplication(final Throwable ex) {
		BaseService.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> form = new HashMap<String, String>();
				form.put("report", Log.getStackTraceString(ex));
				try {
					BaseService.load(mContext, "api/crash", form);
				} catch (Exception e) {
					LogUtil.e("CheckUpdateStatus", "openNewApplication: " + e);
				}
				// Posted whether or not the report reached the server, so a crash always leads to
				// onOpenNewApplication.
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						mListener.onOpenNewApplication();
					}
				});
			}
		});
	}
}
