/*
 * Robolectric tests of the update, crash-report and push paths, which run through UpdateService.
 * Each start carries an "op" extra: 1 checks the version, 2 downloads, 4 reports a crash and 5
 * polls for pushes. The service reports back by broadcasts with an action_id extra, 0x1001 after
 * the check and 0x1002 after a crash report. The tests hand these broadcasts to a new
 * UpdateReceiver by hand and then read which service or activity it started. The shadow queues of
 * started services, started activities, broadcasts, notifications and alarms are the only outputs
 * checked.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.torvivex.client.activity2166.MainActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.activity2166.UpdateDialogActivity;
import com.torvivex.client.activity2166.UpdateReceiver;
import com.torvivex.client.activity2166.UpdateService;
import com.torvivex.client.config.Global;
import com.torvivex.client.util.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ServerTest {
	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Builds a new service, runs onCreate, then one onStartCommand with flags 0 and startId 1.
	 */
	private void start(Intent intent) {
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
	}

	private void op(int op) {
		start(new Intent(app, UpdateService.class).putExtra("op", op));
	}

	/**
	 * Returns the first broadcast sent with this action_id, or null. The default 0 means
	 * broadcasts without the extra never match.
	 */
	private Intent broadcast(int actionId) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (i.getIntExtra("action_id", 0) == actionId) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Drains the started-service queue and keeps the last entry, so a later call sees only
	 * services started after this one.
	 */
	private int lastStartedOp() {
		Intent last = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			last = i;
		}
		return last.getIntExtra("op", 0);
	}

	private Notification update() {
		return shadowOf(nm).getNotification(Global.UID + 123);
	}

	/**
	 * Waits for the 0x1001 broadcast; sameVersionDoesNothing shows that none comes when the
	 * server's version is "1".
	 */
	private void checkNewerVersion() {
		op(1);
		TestServer.waitFor(() -> broadcast(0x1001) != null);
	}

	/**
	 * The first onReceive runs with no running tasks set and must start op 3. Once MainActivity is
	 * the base of a running task, the same broadcast must open UpdateDialogActivity instead,
	 * showing the stored notes. Its OK button starts op 2.
	 */
	@Test
	public void newerVersionShowsDialogWithNotesInFrontElseNotification() {
		checkNewerVersion();
		assertEquals(server.data.updateNotes, SharedPreUtil.getUpdateData(app).getContent());
		new UpdateReceiver().onReceive(app, broadcast(0x1001));
		assertEquals(3, lastStartedOp());
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.baseActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
		new UpdateReceiver().onReceive(app, broadcast(0x1001));
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateDialogActivity.class.getName(), shown.getComponent().getClassName());
		UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, shown).setup().get();
		assertEquals(server.data.updateNotes, ((TextView) dialog.findViewById(R.id.update_dialog_content)).getText().toString());
		dialog.findViewById(R.id.update_dialog_button_ok).performClick();
		assertEquals(2, lastStartedOp());
	}

	@Test
	public void sameVersionDoesNothing() {
		server.data.version = "1";
		op(1);
		// Runs the main looper for 1.5 seconds, giving the check time to answer, before asserting
		// that nothing was broadcast or stored.
		long until = System.currentTimeMillis() + 1500;
		TestServer.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(null, broadcast(0x1001));
		assertEquals("", SharedPreUtil.getUpdateData(app).getContent());
	}

	/**
	 * The update notification's tap intent becomes an activity intent, an APK install view, once
	 * the download ends. The saved file must be 8000 copies of "torvivex 2\n": 8000 × 11 = 88000
	 * bytes.
	 */
	@Test
	public void downloadEndsWithInstallIntent() {
		checkNewerVersion();
		op(2);
		TestServer.waitFor(() -> update() != null && shadowOf(update().contentIntent).isActivity());
		Intent install = shadowOf(update().contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(8000 * "torvivex 2\n".length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void failedDownloadShowsError() {
		checkNewerVersion();
		server.stop();
		op(2);
		// status 0 and the notification both come after the failed request, so waiting on both
		// avoids reading the notification too early.
		TestServer.waitFor(() -> UpdateService.status == 0 && update() != null);
		assertTrue(shadowOf(update().contentIntent).isService());
		assertEquals(2, shadowOf(update().contentIntent).getSavedIntent().getIntExtra("op", 0)); // a tap retries the download
	}

	/**
	 * After MainActivity setup, the default uncaught-exception handler must queue a service with
	 * op 1, then one with op 4, and kill the process. Running the op 4 intent sends the report,
	 * which the server stores. It also broadcasts 0x1002, for which the receiver reopens
	 * MainActivity carrying that action_id.
	 */
	@Test
	public void crashIsReportedAndAppReopens() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("op", 0));
		Intent crash = shadowOf(app).getNextStartedService();
		assertEquals(4, crash.getIntExtra("op", 0));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		start(crash);
		TestServer.waitFor(() -> broadcast(0x1002) != null);
		assertTrue(server.data.crashes.get(0).contains("boom"));
		new UpdateReceiver().onReceive(app, broadcast(0x1002));
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(0x1002, main.getIntExtra("action_id", 0));
	}

	/**
	 * op 5 must post notification Global.UID + 456, which opens thread 21 with action "push". It
	 * must also schedule an alarm whose operation starts op 5 again, and post no more than one
	 * notification in all.
	 */
	@Test
	public void pushShowsNotificationOpeningThreadAndPollsAgain() {
		op(5);
		TestServer.waitFor(() -> shadowOf(nm).getNotification(Global.UID + 456) != null);
		Intent open = shadowOf(shadowOf(nm).getNotification(Global.UID + 456).contentIntent).getSavedIntent();
		assertEquals(ThreadDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("push", open.getStringExtra("action"));
		assertTrue(open.getStringExtra("urls").endsWith("/api/thread?tid=21"));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(5, shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getIntExtra("op", 0));
		assertFalse(shadowOf(nm).getAllNotifications().size() > 1);
	}
}
