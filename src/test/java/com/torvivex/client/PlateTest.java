/*
 * Tests forum lists in PostsListActivity against the inherited server. It covers opening a forum
 * from the plate tab, paging with the footer, read marks, the title popup (thread type, sub-forum,
 * save, back to the forum), hints for login, bad and empty forums, and search from home. The list
 * has two header rows and one footer around the thread rows. rows and title offset for them.
 * choose runs a chooser activity and feeds its result back to the list through Robolectric
 * shadows.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.*;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.manager.SharedPreManager;
import com.torvivex.client.util.SharedPreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlateTest extends ServerTest {

	private static PostsListActivity open(Intent intent) {
		return Robolectric.buildActivity(PostsListActivity.class, intent).setup().get();
	}

	private PostsListActivity open(String fid) {
		// Builds the forum URL for fid at page 1. The title "t" is later checked to come back
		// after leaving a sub-forum.
		Intent i = new Intent().putExtra("urls", server.baseUrl() + "api/forum?fid=" + fid + "&page=1");
		return open(i.putExtra("title", "t"));
	}

	/** Rows of the thread list, without the two header rows and the footer. */
	private static int rows(Activity a) {
		ListView l = a.findViewById(R.id.posts_listview);
		// -1 before any adapter exists, so a wait on a row count cannot match too early. Minus 3
		// removes the two header rows and the footer.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - 3;
	}

	@SuppressWarnings("unchecked")
	private static String title(Activity a, int row) {
		ListView l = a.findViewById(R.id.posts_listview);
		// row + 2 skips the two header rows.
		return ((PostsBean) ((Map<String, Object>) l.getAdapter().getItem(row + 2)).get("pb")).getTitle();
	}

	private static void pop(Activity a, int id) {
		// Tapping the title opens a popup. The item with the given id is clicked inside the latest
		// popup window.
		a.findViewById(R.id.title_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Picks row of the chooser that item opened, and hands its answer back to the list. */
	private static void choose(Activity a, int item, int row) {
		pop(a, item);
		Intent req = shadowOf(a).getNextStartedActivity();
		// The sub-forum item opens PlateSubActivity and any other item opens PlateThemeActivity.
		// The chooser is built from the captured request.
		Class<? extends PlateSubActivity> k = item == R.id.plate_sub ? PlateSubActivity.class : PlateThemeActivity.class;
		Activity c = Robolectric.buildActivity(k, req).setup().get();
		ListView l = c.findViewById(R.id.plate_choose_listview);
		l.performItemClick(null, row, row);
		// The chooser's result intent is handed back as the list's activity result, as if it had
		// finished.
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(c).getResultIntent());
	}

	@Test
	public void plateTabOpensForumWhosePagesLoadUntilTheEnd() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.merge_home_bar_plate_btn).performClick();
		ListView plates = main.findViewById(R.id.plate_listview);
		TestServer.waitFor(() -> plates.getAdapter() != null);
		assertEquals(4, plates.getAdapter().getCount());
		plates.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("新闻资讯", intent.getStringExtra("title"));
		PostsListActivity a = open(intent);
		// The first page gives 5 thread rows. One footer tap adds page 2 for 7, and a further tap
		// shows the no-next-page tip.
		TestServer.waitFor(() -> rows(a) == 5);
		ListView l = a.findViewById(R.id.posts_listview);
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		footer.performClick();
		TestServer.waitFor(() -> rows(a) == 7);
		footer.performClick();
		assertEquals(a.getString(R.string.no_next_page), ((TextView) footer.findViewById(R.id.load_more_tip)).getText());

		// List row 3 is the second thread, so the detail intent's position is 1.
		l.performItemClick(l.getAdapter().getView(3, null, l), 3, 3);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("position", -1));
		PostsListActivity again = open(intent);
		TestServer.waitFor(() -> rows(again) == 5);
		// The reopened list marks the tapped row 3 as read.
		assertEquals(true, ((Map<?, ?>) ((ListView) again.findViewById(R.id.posts_listview)).getAdapter().getItem(3)).get("isClick"));
	}

	@Test
	public void popupPicksTypeAndSubForumSavesAndGoesBack() {
		PostsListActivity a = open("2");
		TestServer.waitFor(() -> rows(a) == 5);
		choose(a, R.id.plate_theme_list, 2); // 求助
		// After choosing a thread type, the list reloads to 2 rows and the title shows the type's
		// name.
		TestServer.waitFor(() -> rows(a) == 2);
		assertEquals("求助", ((TextView) a.findViewById(R.id.title_image)).getText());
		choose(a, R.id.plate_sub, 1); // 摄影天地
		// Sub-forum row 1 must switch to fid 5: three rows, the first being the newest fid 5
		// thread on the server.
		TestServer.waitFor(() -> rows(a) == 3 && title(a, 0).equals(server.data.newest().stream()
				.filter(t -> t.fid.equals("5")).findFirst().get().title));
		pop(a, R.id.plate_theme_list);
		// Inside the sub-forum, the type list has nothing to offer and only toasts.
		assertEquals(a.getString(R.string.no_plate_theme), ShadowToast.getTextOfLatestToast());

		pop(a, R.id.plate_save);
		// Saving needs login, so without a cookie only a toast appears. With "auth=1" it adds fid
		// 5 to user 1's saved forums.
		TestServer.waitFor(() -> "请先登录后再收藏".equals(ShadowToast.getTextOfLatestToast()));
		SharedPreUtil.saveCookie(a, "auth=1");
		pop(a, R.id.plate_save);
		TestServer.waitFor(() -> a.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.data.user("1").favForums.contains("5"));

		pop(a, R.id.plate_forum_list);
		// The forum-list item returns to the original forum's 5 rows and its title "t".
		TestServer.waitFor(() -> rows(a) == 5);
		assertEquals("t", ((TextView) a.findViewById(R.id.title_image)).getText());
	}

	@Test
	public void listHintsForLoginBackAndEmptyForum() {
		PostsListActivity a = open("7");
		TextView btn = a.findViewById(R.id.click_to_refresh);
		TestServer.waitFor(() -> btn.getVisibility() == View.VISIBLE);
		// For fid 7 without login, the refresh button reads the login text. Tapping it starts
		// login for result with request code 201.
		assertEquals(a.getString(R.string.login), btn.getText());
		btn.performClick();
		assertEquals(201, shadowOf(a).getNextStartedActivityForResult().requestCode);

		PostsListActivity b = open("99");
		TextView back = b.findViewById(R.id.click_to_refresh);
		TestServer.waitFor(() -> back.getVisibility() == View.VISIBLE);
		// For fid 99 the same button closes the list.
		back.performClick();
		assertTrue(b.isFinishing());

		SharedPreUtil.saveCookie(a, "auth=1");
		open("7");
		// Once logged in, fid 7 opens but has no threads, shown as a toast.
		TestServer.waitFor(() -> a.getString(R.string.no_threads_yet).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchFromHomeFindsThreadsOrShowsNoResult() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View search = main.findViewById(R.id.search);
		TestServer.waitFor(() -> search.getVisibility() == View.VISIBLE);
		search.performClick();
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		TextView query = s.findViewById(R.id.title);
		s.findViewById(R.id.btn_right).performClick();
		// Searching with an empty query only toasts.
		assertEquals(s.getString(R.string.search_no_input), ShadowToast.getTextOfLatestToast());
		query.setText("求");
		s.findViewById(R.id.btn_right).performClick();
		ListView l = s.findViewById(R.id.search_listview);
		TestServer.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 3 + 3);
		l.performItemClick(null, 2, 2);
		// Tapping result row 2 starts an activity with that post's URL as "urls".
		assertEquals(((PostsBean) l.getAdapter().getItem(2)).getUrls(),
				shadowOf(s).getNextStartedActivity().getStringExtra("urls"));
		query.setText("没有这个词");
		s.findViewById(R.id.btn_right).performClick();
		TextView tv = s.findViewById(R.id.load_tv);
		TestServer.waitFor(() -> s.getString(R.string.search_no_result).equals(tv.getText().toString()));

		// With the server's search switch at "0", a fresh home page hides search and stores "0"
		// under the getSiteSearchSwitch key of torvivex_app.
		server.data.searchSwitch = "0";
		MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitFor(() -> off.findViewById(R.id.search).getVisibility() == View.GONE);
		assertEquals("0", SharedPreManager.getData(off, "torvivex_app", "getSiteSearchSwitch", String.class));
	}
}
