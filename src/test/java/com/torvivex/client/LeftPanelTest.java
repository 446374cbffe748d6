/*
 * Drives the left panel of MainActivity and the activities it opens against the inherited server:
 * login and logout, the avatar and message badge, signing in for the day, skins, reading history,
 * settings and user spaces. Helpers build activities from intents, either captured from a started
 * activity or new ones, and hand results back through Robolectric shadows. Login state lives in
 * SharedPreUtil's stored cookie, "auth=1" for user 1. Server-side effects are checked on
 * server.data.
 */
package com.torvivex.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.*;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.util.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The left panel (login, avatar, badge, sign, logout, skins, history) and the user space. */
@RunWith(RobolectricTestRunner.class)
public class LeftPanelTest extends ServerTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		// setClass mutates the intent passed in, so an intent captured from startActivityForResult
		// keeps its extras and is pointed at c. The same object can then be passed back to
		// receiveResult.
		return Robolectric.buildActivity(c, i.setClass(ctx, c)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fills both fields and taps OK without waiting. Callers wait for the server's answer
	 * themselves when one is expected.
	 */
	private LoginActivity login(Intent i, String name, String password) {
		LoginActivity login = open(LoginActivity.class, i);
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_ok).performClick();
		return login;
	}

	@Test
	public void loginShowsUserAvatarBadgeThenSignAndLogout() {
		ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class,
				new Intent(ctx, MainActivity.class).putExtra("fromDetail", "personalCenter")).setup();
		MainActivity main = back.get();
		assertEquals("未登录", text(main, R.id.use_name));
		main.findViewById(R.id.use_login).performClick();
		// The intent is captured from startActivityForResult so the same object can be passed to
		// receiveResult below.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity login = login(asked, "testuser", "123456");
		// The login activity finishes only after the server accepts the credentials, so finishing
		// signals the round trip is done.
		TestServer.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("auth=1", SharedPreUtil.getCookie(ctx));
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		ImageView icon = main.findViewById(R.id.use_icon);
		// A 240-pixel-wide bitmap marks the avatar fetched from the server. The check at the end
		// expects a different width once logged out.
		TestServer.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 240);
		assertEquals("testuser", text(main, R.id.use_name));
		assertEquals("签到", text(main, R.id.use_sign));
		// A pause and resume cycle is run before the unread-message badge is awaited.
		back.pause().resume();
		TestServer.waitFor(() -> main.findViewById(R.id.use_msg_count).isShown());

		main.findViewById(R.id.use_sign).performClick();
		SignActivity sign = open(SignActivity.class, shadowOf(main).getNextStartedActivity());
		sign.findViewById(R.id.sign_ok).performClick();
		TestServer.waitFor(() -> "今日已签到".equals(text(sign, R.id.sign_state)));
		// The sign is recorded on the server's user 1, not only shown locally.
		assertFalse(server.data.user("1").signed.isEmpty());
		back.pause().resume();
		assertEquals("今日已签到", text(main, R.id.use_sign));
		// a sign of another day counts no more
		SharedPreUtil.saveSetUpInfo(ctx, "1", "2000-01-01");
		back.pause().resume();
		assertEquals("签到", text(main, R.id.use_sign));

		main.findViewById(R.id.use_login).performClick();
		// Tapping the login entry while logged in opens a confirm popup. Its OK button logs out,
		// clearing the cookie and resetting name and avatar.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("未登录", text(main, R.id.use_name));
		assertEquals("", SharedPreUtil.getCookie(ctx));
		assertNotEquals(240, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void wrongPasswordOrEmptyFieldStays() {
		LoginActivity login = login(new Intent(), "testuser", "");
		// An empty password is rejected before any request, so the toast is checked at once
		// without waiting.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		login = login(new Intent(), "testuser", "wrong");
		// A wrong password needs the server's reply, hence the wait. The activity stays open and
		// no login success is stored.
		TestServer.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", SharedPreUtil.getLoginInfo(ctx).getSuccess());
	}

	@Test
	public void skinSwitchRecoloursOpenViews() {
		ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class,
				new Intent(ctx, MainActivity.class).putExtra("fromDetail", "personalCenter")).setup();
		MainActivity main = back.get();
		SkinActivity skin = open(SkinActivity.class, new Intent());
		ListView list = skin.findViewById(R.id.panel_list);
		// Picks the second skin. MainActivity was opened before the switch, yet its left panel and
		// login text must take the new colours.
		shadowOf(list).performItemClick(1);
		int green = ctx.getResources().getColor(R.color.skin1_titlebar_back);
		assertEquals(green, ((ColorDrawable) skin.findViewById(R.id.title_bar).getBackground()).getColor());
		assertEquals(0xffeef6ee, ((GradientDrawable) main.findViewById(R.id.main_left).getBackground()).getColor().getDefaultColor());
		assertEquals(green, ((TextView) main.findViewById(R.id.use_login)).getCurrentTextColor());
	}

	@Test
	public void historyListsReadThreadsNewestFirst() {
		// Two read-history rows are inserted, tid 3 then tid 5. Newest first puts t5 at row 0 and
		// t3 at row 1.
		for (String tid : new String[] { "3", "5" }) {
			CacheBean row = new CacheBean();
			row.setCid("u" + tid);
			row.setType("read");
			row.setJsonData("{\"tid\":\"" + tid + "\",\"title\":\"t" + tid + "\",\"urls\":\"u" + tid + "\"}");
			ForumDBService.insertData(ctx, row);
		}
		MyTrackActivity track = open(MyTrackActivity.class, new Intent());
		ListView list = track.findViewById(R.id.panel_list);
		assertEquals("t5", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(track).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries all history URLs plus a position. The URL at that position
		// must be the tapped thread's u3.
		assertEquals("u3", detail.getStringArrayListExtra("urlsList").get(detail.getIntExtra("position", -1)));
	}

	@Test
	public void settingsStoreLocationAndTextSize() {
		SetActivity set = open(SetActivity.class, new Intent());
		set.findViewById(R.id.set_location).performClick();
		set.findViewById(R.id.set_size_h).performClick();
		// After one tap on each control, the location setting reads "no" and the detail text size
		// reads "h".
		assertEquals("no", SharedPreUtil.getSetUpInfo(ctx, "location"));
		assertEquals("h", SharedPreUtil.getDetailTxContentSize(ctx));
	}

	@Test
	public void userSpaceShowsAnAuthorsThreads() {
		Activity space = open(UserInfoActivity.class, new Intent().putExtra("userSpaceUrl", server.baseUrl() + "api/space?uid=104"));
		TestServer.waitFor(() -> "老王".equals(text(space, R.id.user_name)));
		assertTrue(((ListView) space.findViewById(R.id.user_threads)).getAdapter().getCount() > 0);
		// This test saves no cookie, so PersonalInfoActivity shows the login hint.
		Activity own = open(PersonalInfoActivity.class, new Intent());
		TestServer.waitFor(() -> own.findViewById(R.id.login_hint).isShown());
	}
}
