/*
 * Covers the personal lists (my posts, favourites, messages and notices) against the inherited
 * server. Every test starts logged in through the cookie setUp saves. rows waits for an exact row
 * count that includes the list's header row. messages searches the message pager for the page of a
 * given kind. Taps are followed into the started activity, and the resulting state is read back
 * from server.data.
 */
package com.torvivex.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.*;
import com.torvivex.client.bean.MyMessageBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.stub.ForumData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My posts, favourites and messages against the server stand-in, as user 1 ("auth=1"). */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest extends ServerTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Saved before each test, so activities opened later find user 1 logged in unless a test
		// overwrites it.
		SharedPreUtil.saveCookie(ctx, "auth=1");
	}

	private Activity open(Class<? extends Activity> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(ctx, c)).setup().get();
	}

	/** The list once it shows rows (the header row of MyInfoListView counts as one). */
	private static ListView rows(Activity a, int id, int count) {
		ListView list = a.findViewById(id);
		// Waits for an exact count, so it also serves to wait for a reload that removes rows.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void myPostsListTheUsersThreads() {
		// Counts the server's threads authored by "1". One is added for the header row, so the
		// list must hold exactly those threads.
		int mine = 0;
		for (ForumData.Topic t : server.data.threads)
			if ("1".equals(t.authorid)) mine++;
		ListView list = rows(open(MyPostActivity.class, new Intent()), R.id.myinfo_list, mine + 1);
		assertEquals("testuser", ((PostsBean) list.getAdapter().getItem(1)).getAuthor());
	}

	@Test
	public void withoutLoginTheHintShowsAndLoginReloads() {
		SharedPreUtil.saveCookie(ctx, "");
		Activity a = open(MyFavActivity.class, new Intent());
		View hint = a.findViewById(R.id.login_hint);
		TestServer.waitFor(() -> hint.getVisibility() == View.VISIBLE);
		hint.performClick();
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		SharedPreUtil.saveCookie(ctx, "auth=1");
		// The cookie is saved before the result is delivered, so the reload runs as user 1 and the
		// hint disappears.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		rows(a, R.id.myinfo_list, 3);
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void longPressDeletesAFavourite() {
		ListView list = rows(open(MyFavActivity.class, new Intent()), R.id.myinfo_list, 3);
		String tid = ((PostsBean) list.getAdapter().getItem(1)).getTid();
		// The long-click listener is called directly on row 1 and must return true, consuming the
		// press. The deletion then reaches the server, leaving header plus one favourite.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		rows((Activity) list.getContext(), R.id.myinfo_list, 2);
		assertFalse(server.data.user("1").favs.contains(tid));
		assertEquals(1, server.data.user("1").favs.size());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// After the last favourite goes, the adapter is either dropped or left holding only the
		// header row.
		TestServer.waitFor(() -> list.getAdapter() == null || list.getAdapter().getCount() == 1); // the last one goes too
		assertTrue(server.data.user("1").favs.isEmpty());
	}

	/** The shown list of the messages page whose urls contain kind ("reply" or "notice"). */
	private static ListView messages(Activity a, String kind) {
		ViewGroup pager = a.findViewById(R.id.my_msg_fling_view);
		// One-element array because the lambda cannot assign a local. If several pages match, the
		// last one found is kept.
		ListView[] found = new ListView[1];
		TestServer.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView l = pager.getChildAt(i).findViewById(R.id.base_list);
				// Only pages whose list has drawn children are considered, and the kind is read
				// from the first item's URL.
				if (l.getChildCount() > 0 && ((MyMessageBean) l.getAdapter().getItem(0)).getUrl().contains(kind))
					found[0] = l;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void aTappedReplyOpensItsThreadAndIsRead() {
		Activity a = open(MyMsgActivity.class, new Intent());
		ListView replies = messages(a, "reply");
		Object old = replies.getAdapter();
		replies.performItemClick(replies.getChildAt(0), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
		// load_layout triggers a reload. The test waits for a new adapter instance, where only the
		// tapped first reply is read.
		a.findViewById(R.id.load_layout).performClick();
		TestServer.waitFor(() -> replies.getAdapter() != old);
		assertTrue(((MyMessageBean) replies.getAdapter().getItem(0)).getIsRead());
		assertFalse(((MyMessageBean) replies.getAdapter().getItem(1)).getIsRead());
	}

	@Test
	public void aNoticeOpensItsContentAndIsReadOnTheServer() {
		Activity a = open(MyMsgActivity.class, new Intent());
		// Waiting for the reply page first ensures the pager has loaded before switching to
		// notices.
		messages(a, "reply");
		a.findViewById(R.id.my_msg_notice).performClick();
		ListView notices = messages(a, "notice");
		notices.performItemClick(notices.getChildAt(0), 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		Activity n = open(NoticeActivity.class, open);
		// The newest notice is the last in the server's list. After opening, it must be the only
		// notice user 1 has read.
		ForumData.Notice newest = server.data.notices.get(server.data.notices.size() - 1);
		TextView content = n.findViewById(R.id.notice_content);
		TestServer.waitFor(() -> newest.message.equals(content.getText().toString()));
		assertEquals(newest.title, ((TextView) n.findViewById(R.id.notice_title)).getText().toString());
		assertEquals(java.util.List.of(newest.id), server.data.user("1").readNotices);
	}
}
