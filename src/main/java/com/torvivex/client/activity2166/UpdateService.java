/*
 * Checks for, downloads and opens app updates, driven by the "op" extra of each start command, and
 * shows all progress in one notification. op 1 runs an update check, 2 downloads the APK, 3 posts
 * a tap-to-update notification, 4 passes a Throwable to openNewApplication, and 5 reruns the push.
 * Its DownloadListener callbacks drive the notification: onPreDownload builds it, onDownloadSize
 * advances it, onDownloaded points it at the installer, and onError turns a tap into a retry.
 */
package com.torvivex.client.activity2166;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.torvivex.client.config.AppConfig;
import com.torvivex.client.config.Global;
import com.torvivex.client.listener.DownloadListener;
import com.torvivex.client.service.PushService;
import com.torvivex.client.update.CheckUpdateStatus;
import com.torvivex.client.util.LogUtil;

import java.io.File;

public class UpdateService extends Service implements DownloadListener {

	/**
	 * Shared static flag that is 1 while a download runs (set in onPreDownload and onDownloadSize)
	 * and 0 otherwise; it is reset in onCreate, onDestroy, onDownloaded and onError.
	 */
	public static int status = 0;
	/**
	 * A fixed id, so each notify call replaces the same notification.
	 */
	private static final int UPDATE_ID = Global.UID + 123;
	private NotificationManager nManager = null;
	private Notification notification = null;
	private RemoteViews rView = null;
	// PendingIntent
	private PendingIntent pIntent = null;
	private Intent intent = null;
	private int prog = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		status = 0;
		LogUtil.e("UpdateService---onCreate",
				"------------------onCreate--------------------------");
		AppConfig.getInstance().openDB(this);
		PushService.getInstance().push(this);
	}

	@Override
	public void onStart(Intent startIntent, int startId) {
		super.onStart(startIntent, startId);
		// Starts without an intent or extras are ignored; a missing "op" reads as 0 and matches no
		// case.
		if (startIntent == null)
			return;
		Bundle b = startIntent.getExtras();
		if (b == null)
			return;
		int op = b.getInt("op");
		switch (op) {
		case 1:
			LogUtil.e("UpdateService---0x001",
					"------------------0x001--------------------------");
			// Skips a new check while a download is running.
			if (status != 1)
				new CheckUpdateStatus(this, this).checkUpdate();
			break;
		case 2:
			new CheckUpdateStatus(this, this).downAPKFile();
			break;
		case 3:
			if (status != 1)
				openUpdateNotification();
			break;
		case 4:
			LogUtil.e("UpdateService---0x004",
					"------------------0x004--------------------------");
			Throwable ex = (Throwable) b.getSerializable("Throwable");
			new CheckUpdateStatus(this, this).openNewApplication(ex);
			break;
		case 5:
			LogUtil.e("UpdateService---0x005",
					"------------------0x005--------------------------");
			PushService.getInstance().push(this);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		AppConfig.getInstance().closeDB();
	}

	private void openUpdateNotification() {
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.bbsicon;
		rView = new RemoteViews(getPackageName(), R.layout.update_notification);
		intent = new Intent(this, UpdateService.class);
		intent.putExtra("op", 2);
		// Tapping this notification restarts the service with op 2, which starts the download.
		pIntent = PendingIntent.getService(this, 0, intent, 0);
		rView.setViewVisibility(R.id.load_pb, View.GONE);
		rView.setViewVisibility(R.id.load_hint, View.VISIBLE);
		rView.setTextViewText(R.id.load_hint,
				getString(R.string.update_tis_click_to_update));
		notification.contentView = rView;
		notification.contentIntent = pIntent;
		nManager.notify(UPDATE_ID, notification);
	}

	/**
	 * Relies on rView, notification, pIntent and nManager having been set, which onPreDownload
	 * does before its first call.
	 */
	private void updateLoadView(int progress) {
		rView.setProgressBar(R.id.load_pb, 100, progress, false);
		rView.setTextViewText(R.id.load_tv, progress + "%");
		notification.contentView = rView;
		notification.contentIntent = pIntent;
		nManager.notify(UPDATE_ID, notification);
	}

	public void onPreDownload() {
		status = 1;
		prog = 0;
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.bbsicon;
		rView = new RemoteViews(getPackageName(), R.layout.update_notification);
		intent = new Intent(this, UpdateService.class);
		pIntent = PendingIntent.getService(this, 0, intent, 0);
		updateLoadView(0);
	}

	public void onDownloadSize(long total, long completed) {
		status = 1;
		// Multiplying by 100 in long arithmetic before dividing keeps precision; for example,
		// 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
		int progress = (int) ((completed * 100) / total);
		// The notification is redrawn only when the whole percentage changes.
		if (progress != prog) {
			updateLoadView(progress);
		}
		prog = progress;
	}

	public void onDownloaded(File file) {
		status = 0;
		prog = 0;
		rView.setViewVisibility(R.id.load_pb, View.GONE);
		rView.setViewVisibility(R.id.load_hint, View.VISIBLE);
		rView.setTextViewText(R.id.load_tv, "100%");
		rView.setTextViewText(R.id.load_hint,
				getString(R.string.load_apk_success));
		// A tap now opens the downloaded file with the APK MIME type, which hands it to the
		// package installer, and FLAG_UPDATE_CURRENT replaces the earlier intent's data.
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = rView;
		notification.contentIntent = pIntent;
		nManager.notify(UPDATE_ID, notification);
	}

	public void onError() {
		status = 0;
		prog = 0;
		rView.setViewVisibility(R.id.load_pb, View.GONE);
		rView.setViewVisibility(R.id.load_hint, View.VISIBLE);
		rView.setTextViewText(R.id.load_hint,
				getString(R.string.load_apk_error));
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The intent field still targets UpdateService from onPreDownload, so adding op 2 makes a
		// tap retry the download.
		intent.putExtra("op", 2);
		pIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = rView;
		notification.contentIntent = pIntent;
		nManager.notify(UPDATE_ID, notification);
	}

	public void onNeedUpdate() {
		// UpdateReceiver handles 0x1001 by showing the dialog or the tap-to-update notification.
		Intent intent = new Intent(this, UpdateReceiver.class);
		intent.putExtra("action_id", 0x1001);
		sendBroadcast(intent);
	}

	public void onOpenNewApplication() {
		LogUtil.e("UpdateService---onOpenNewApplication",
				"--------------onOpenNewApplication------------------");
		Intent openIntent = new Intent(this, UpdateReceiver.class);
		// UpdateReceiver handles 0x1002 by starting MainActivity.
		openIntent.putExtra("action_id", 0x1002);
		sendBroadcast(openIntent);
	}
}
