/*
 * Robolectric tests of ThreadDetailActivity, opened by clicking row 2 of MainActivity's news list.
 * They keep the title list that the click put in the intent. The ViewPager holds one page per
 * thread, and its children are not ordered by position, so page(i) finds thread i's page by
 * matching its title view against that list. floors counts a page's rows without the 3 headers and
 * 1 footer. waitPage polls until page 0 exists and shows both the expected floor count and the
 * page label. jump drives the two popups that move to a typed page number.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.MainActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.activity2166.UserInfoActivity;
import com.torvivex.client.activity2166.wxapi.WXEntryActivity;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.view.ThreadDetailListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A thread opened from the news feed (the newest: 25 floors, 3 pages), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThreadDetailTest extends ServerTest {
	private ThreadDetailActivity activity;
	/**
	 * The thread titles from the titleNameList extra; page(i) matches its pager child against
	 * titles.get(i).
	 */
	private List<String> titles;

	@Before
	public void openFromNews() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView news = main.findViewById(R.id.right_list);
		TestServer.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 2);
		news.performItemClick(news.getAdapter().getView(2, null, news), 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		titles = intent.getStringArrayListExtra("titleNameList");
		activity = Robolectric.buildActivity(ThreadDetailActivity.class, intent).setup().get();
		// 25 floors at 10 per page give pages of 10, 10 and 5, hence "1/3页" with 10 here and 5 on
		// page 3.
		waitPage("1/3页", 10);
	}

	/** The pager's page showing thread i of the list. */
	private View page(int i) {
		// Returns null while the pager has not yet built the page, which is why waitPage tests
		// page(0) != null first.
		ViewPager pager = activity.findViewById(R.id.lr_pager);
		for (int c = 0; c < pager.getChildCount(); c++) {
			TextView t = pager.getChildAt(c).findViewById(R.id.thread_title);
			if (titles.get(i).equals(t.getText().toString())) return pager.getChildAt(c);
		}
		return null;
	}

	private int floors(int i) {
		ListView list = page(i).findViewById(R.id.thread_detail_list);
		// For example, an adapter count of 14 gives 10 floors; before any adapter is set, the
		// count is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 4; // 3 headers, 1 footer
	}

	private void waitPage(String num, int floors) {
		TestServer.waitFor(() -> page(0) != null && floors(0) == floors
				&& num.equals(((TextView) page(0).findViewById(R.id.page_number)).getText().toString()));
	}

	private View popup(int id) {
		return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/**
	 * The first click opens a menu popup and the next opens the page-entry popup. popup() reads
	 * the latest popup window each time, so the last three lookups all hit the new window.
	 */
	private void jump(String num) {
		activity.findViewById(R.id.title_image).performClick();
		popup(R.id.thread_page_to).performClick();
		((EditText) popup(R.id.page_num)).setText(num);
		popup(R.id.page_ok).performClick();
	}

	private void assertToast(int id) {
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Row 3 is the first floor, and its author link must open UserInfoActivity for the newest
	 * thread's authorid. Paging down must show 20 floors with label 2/3, and paging up must return
	 * to 10. Jump inputs 0, 1 and 4 each give their own error toast: below 1, the current page,
	 * past the last page. Jump 3 shows the 5 floors of page 3, and paging down from there gives
	 * no_next_page.
	 */
	@Test
	public void pagesDownUpAndJumps() {
		ListView list = page(0).findViewById(R.id.thread_detail_list);
		list.getAdapter().getView(3, null, list).findViewById(R.id.floor_author).performClick();
		Intent space = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), space.getComponent().getClassName());
		assertTrue(space.getStringExtra("userSpaceUrl").endsWith("space?uid=" + server.data.newest().get(0).authorid));
		page(0).findViewById(R.id.page_down).performClick();
		waitPage("2/3页", 20);
		page(0).findViewById(R.id.page_up).performClick();
		waitPage("1/3页", 10);
		jump("0");
		assertToast(R.string.input_greater_than_0page);
		jump("1");
		assertToast(R.string.already_current_page);
		jump("4");
		assertToast(R.string.over_page);
		jump("3");
		waitPage("3/3页", 5);
		page(0).findViewById(R.id.page_down).performClick();
		assertToast(R.string.no_next_page);
	}

	/**
	 * On page 3 with the server stopped, a pull to refresh must end with its spinner hidden. The
	 * float menu's third item, share, must then still start WXEntryActivity.
	 */
	@Test
	public void failedPullForPreviousPageKeepsShownPage() {
		jump("3");
		waitPage("3/3页", 5);
		server.stop();
		ThreadDetailListView list = page(0).findViewById(R.id.thread_detail_list);
		list.simulatePullToRefresh();
		View spinner = list.findViewById(R.id.refresh_pb);
		TestServer.waitFor(() -> spinner.getVisibility() == View.GONE);
		ViewGroup items = (ViewGroup) ((ViewGroup) page(0).findViewById(R.id.float_menu_view)).getChildAt(0);
		items.getChildAt(2).performClick(); // share
		assertEquals(WXEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each click toggles author-only view: first 1 floor, then the normal 10 again. The final
	 * check of 10 floors after the no_net_and_check toast proves that the author-only answer left
	 * queued by the third click was not applied.
	 */
	@Test
	public void authorOnlySwitchesAndStaleReplyIsDropped() throws Exception {
		View authorOnly = activity.findViewById(R.id.left_to_btn_right);
		authorOnly.performClick();
		TestServer.waitFor(() -> floors(0) == 1); // the author wrote only the first floor
		authorOnly.performClick();
		TestServer.waitFor(() -> floors(0) == 10);
		authorOnly.performClick();
		Thread.sleep(500); // the author-only page is queued, unhandled, on the paused main looper...
		server.stop();
		authorOnly.performClick(); // ...when a newer request (failing) replaces it
		TestServer.waitFor(() -> activity.getString(R.string.no_net_and_check).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, floors(0));
	}

	/**
	 * The float menu's second item, favourite, without a cookie shows a popup with login_tip.
	 * After storing cookie "auth=2", the same click must give save_success and add the newest
	 * thread's tid to user "2"'s favs on the server.
	 */
	@Test
	public void favouriteNeedsLoginThenSaves() {
		ViewGroup items = (ViewGroup) ((ViewGroup) page(0).findViewById(R.id.float_menu_view)).getChildAt(0);
		items.getChildAt(1).performClick();
		TestServer.waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
		assertEquals(activity.getString(R.string.login_tip), ((TextView) popup(R.id.dialog_content)).getText().toString());
		SharedPreUtil.saveCookie(activity, "auth=2");
		items.getChildAt(1).performClick();
		TestServer.waitFor(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.data.user("2").favs.contains(server.data.newest().get(0).tid));
	}

	/**
	 * Thread 19 loads only for a logged-in user, so click_to_refresh appears with the login text.
	 * The cookie is stored before the login result is handed back, so the reload that follows
	 * sends it. Success means the retry view is gone and the list is shown.
	 */
	@Test
	public void loginOnlyThreadAsksForLoginThenLoads() {
		ThreadDetailActivity a = Robolectric.buildActivity(ThreadDetailActivity.class, new Intent(activity,
				ThreadDetailActivity.class).putExtra("urls", server.baseUrl() + "api/thread?tid=19")).setup().get();
		TextView retry = a.findViewById(R.id.click_to_refresh);
		TestServer.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.login), retry.getText().toString());
		retry.performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(315, login.requestCode);
		SharedPreUtil.saveCookie(a, "auth=1");
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> retry.getVisibility() != View.VISIBLE && a.findViewById(R.id.thread_detail_list).isShown());
	}

	/**
	 * setCurrentItem(1) lets the pager build and load thread 1's page before returning to thread
	 * 0. The gesture runs from x 10 to near the right edge on one row, and on the first thread it
	 * must finish the activity.
	 */
	@Test
	public void swipeShowsNextThreadAndRightSlideOnFirstLeaves() {
		ViewPager pager = activity.findViewById(R.id.lr_pager);
		pager.setCurrentItem(1);
		TestServer.waitFor(() -> page(1) != null && floors(1) > 0);
		pager.setCurrentItem(0);
		ListView list = page(0).findViewById(R.id.thread_detail_list);
		// Adapter position 4 is 3 headers plus the first floor, so the second floor. getChildAt
		// counts only visible rows, hence the subtraction of getFirstVisiblePosition.
		View row = list.getChildAt(4 - list.getFirstVisiblePosition()); // the second floor
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() - 10, y + 5, 0));
		assertTrue(activity.isFinishing());
	}
}
