/*
 * Routes update broadcasts by their "action_id" extra. 0x1001, sent by UpdateService.onNeedUpdate,
 * shows UpdateDialogActivity when the app's task is on top, and otherwise asks UpdateService for a
 * notification with op 3. 0x1002 starts MainActivity carrying that id, and any other value is
 * ignored.
 */
package com.torvivex.client.activity2166;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivex.client.util.LogUtil;

import java.util.List;

public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e("UpdateReceiver","onReceive");
		int action_id = intent.getIntExtra("action_id", 0);
		switch (action_id) {
		case 0x1001:
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			String packagename = context.getPackageName();
			List<ActivityManager.RunningTaskInfo> appList = activityManager
						.getRunningTasks(1);
		
			// Only the top task is fetched; a null or empty list counts as the app not being in
			// front.
			if (appList != null && appList.size() > 0) {
				ActivityManager.RunningTaskInfo running = appList.get(0);
					if (packagename.equals(running.baseActivity
							.getPackageName())) {
						// The received intent is reused, so it carries no "message" extra and the
						// dialog opens in update-prompt mode; NEW_TASK is needed because a
						// receiver context is not an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context,
								UpdateDialogActivity.class);
						context.startActivity(intent);
					} else {
						openUpdateNotification(context);
					}
			} else {
				openUpdateNotification(context);
			}
			break;
		case 0x1002:
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.putExtra("action_id", 0x1002);
			LogUtil.e("UpdateReceiver--action_id","action_id=0x1002");
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
			break;
		default:
			break;
		}
	}

	public void openUpdateNotification(Context context) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("op", 3);
		context.startService(intent);
	}
}
