/*
 * Checks the home news feed of MainActivity against the inherited server: its rows, the ad
 * carousel, taps into thread details and ad targets, read marks on the next load, and retry after
 * a failed load. The list holds two header rows before the posts. Each row is a Map with the
 * PostsBean under "pb" and a read flag under "isClick". startWithNews builds a fresh activity and
 * waits until at least one post row is present.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.MainActivity;
import com.torvivex.client.activity2166.PostsListActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.bean.AdBean;
import com.torvivex.client.bean.PostsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends ServerTest {

	private MainActivity startWithNews() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.right_list);
		// More than 2 means at least one post past the two header rows.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static PostsBean post(ListView list, int position) {
		return (PostsBean) ((Map<String, Object>) list.getAdapter().getItem(position)).get("pb");
	}

	@Test
	public void startShowsHomeWithServersNewsAndAds() {
		MainActivity activity = startWithNews();
		// The home page is item 1 of the main pager, not item 0.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.fling_view)).getCurrentItem());
		ListView list = activity.findViewById(R.id.right_list);
		// Two header rows plus the server's ten newest threads. Row 2 is the first post.
		assertEquals(2 + 10, list.getAdapter().getCount());
		assertEquals(server.data.newest().get(0).title, post(list, 2).getTitle());
		TextView adTitle = activity.findViewById(R.id.recommend_title);
		TestServer.waitFor(() -> adTitle.getText().length() > 0);
		assertEquals(server.data.ads.get(0).title, adTitle.getText().toString());
	}

	@Test
	public void tappedPostOpensDetailWithListAndIsReadOnNextLoad() {
		MainActivity activity = startWithNews();
		ListView list = activity.findViewById(R.id.right_list);
		// Row 1 is the carousel header, and tapping it must start nothing.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // the carousel header
		assertNull(shadowOf(activity).getNextStartedActivity());
		View row = list.getAdapter().getView(3, null, list);
		// Row 3 is the second post, so the detail intent gets position 1 within all ten post URLs.
		list.performItemClick(row, 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), intent.getComponent().getClassName());
		ArrayList<String> urls = intent.getStringArrayListExtra("urlsList");
		assertEquals(10, urls.size());
		assertEquals(1, intent.getIntExtra("position", -1));
		assertEquals(post(list, 3).getUrls(), urls.get(1));

		// A second activity in the same test reloads the feed. Row 3, the one tapped, is now
		// flagged read, while row 2 is not.
		ListView again = startWithNews().findViewById(R.id.right_list);
		assertEquals(Boolean.TRUE, ((Map<?, ?>) again.getAdapter().getItem(3)).get("isClick"));
		assertEquals(Boolean.FALSE, ((Map<?, ?>) again.getAdapter().getItem(2)).get("isClick"));
	}

	@Test
	public void adTapsCountAndOpenByType() {
		MainActivity activity = startWithNews();
		Gallery gallery = activity.findViewById(R.id.recommend_gallery);
		TestServer.waitFor(() -> gallery.getAdapter() != null);
		// The gallery may start at a selected position inside its range, so the three ads are
		// taken relative to it. The first opens a thread, the second a forum list, the third a web
		// URL through ACTION_VIEW.
		int first = gallery.getSelectedItemPosition();
		String[] expected = { ThreadDetailActivity.class.getName(), PostsListActivity.class.getName(), null };
		for (int i = 0; i < 3; i++) {
			AdBean ad = (AdBean) gallery.getAdapter().getItem(first + i);
			gallery.performItemClick(null, first + i, first + i);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (expected[i] == null) {
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(ad.getWebUrl(), intent.getDataString());
			} else {
				assertEquals(expected[i], intent.getComponent().getClassName());
			}
		}
		// The server counts the tap on the third ad.
		TestServer.waitFor(() -> server.data.ads.get(2).clicks == 1);
		// With activity checking on, Robolectric refuses starts that no activity resolves, so this
		// tap leaves no started intent.
		shadowOf(activity.getApplication()).checkActivities(true); // no app opens the ad's page
		gallery.performItemClick(null, first + 2, first + 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedLoadShowsRetryAndRetryLoads() {
		server.stop();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View retry = activity.findViewById(R.id.click_to_refresh);
		TestServer.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		// The field is reassigned so the restarted server is the one the retry reaches and the
		// inherited teardown stops.
		server = TestServer.start();
		retry.performClick();
		ListView list = activity.findViewById(R.id.right_list);
		TestServer.waitFor(() -> list.getAdapter().getCount() > 2);
		assertTrue(retry.getVisibility() != View.VISIBLE);
	}
}
