package com.torvivex.client.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.activity2166.UpdateService;
import com.torvivex.client.config.Global;
import com.torvivex.client.util.LogUtil;
import com.torvivex.client.util.SharedPreUtil;

/**
 * The push messages: asks the server for its newest message, shows a new one as a notification
 * that opens its thread, and has the update service ask again later (op 5).
 */
public class PushService {
	private static final long POLL_PERIOD = 30 * 60 * 1000;
	private static final int PUSH_ID = Global.UID + 456;
	private static PushService instance;

	public static synchronized PushService getInstance() {
		if (instance == null) {
			instance = new PushService();
		}
		return instance;
	}

	public void push(final Context context) {
		BaseService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JsonObject push = JsonParser.parseString(new String(BaseService.load(context, "api/push", null),
							"UTF-8")).getAsJsonObject();
					if (push.has("id") && !push.get("id").getAsString().equals(SharedPreUtil.getSetUpInfo(context, "pushId"))) {
						SharedPreUtil.saveSetUpInfo(context, "pushId", push.get("id").getAsString());
						showNotification(context, push.get("title").getAsString(), push.get("url").getAsString());
					}
				} catch (Exception e) {
					LogUtil.e("PushService", "push: " + e);
				}
			}
		});
		Intent next = new Intent(context, UpdateService.class);
		next.putExtra("op", 5);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + POLL_PERIOD,
				PendingIntent.getService(context, 5, next, 0));
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context, String title, String url) {
		Intent intent = new Intent(context, ThreadDetailActivity.class);
		intent.putExtra("urls", url);
		intent.putExtra("titleName", title);
		intent.putExtra("action", "push");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.bbsicon)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(title).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(PUSH_ID, notification);
	}
}
