/*
 * Exercises the community page of MainActivity against the data of the inherited server. The page
 * is reached by moving the main ViewPager to index 2. One test walks its three tabs in order (read
 * list, life deals in an expandable list, resources) and follows taps into ThreadDetailActivity
 * and ResShareActivity. Another empties the server's lists and checks each tab's no-data prompt.
 * The last stops the server to get the load error, restarts it and retries. Each test builds its
 * own activity through openCommunity, and view and prompted read from that activity, so
 * openCommunity must run first.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.MainActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ResShareActivity;
import com.torvivex.client.activity2166.ThreadDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends ServerTest {
	private MainActivity activity;

	/** Starts the app and swipes to the community page. */
	private void openCommunity() {
		// setup() runs create, start and resume, so the views exist before the pager is moved.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.fling_view)).setCurrentItem(2);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private boolean prompted(int arrayId) {
		TextView prompt = (TextView) view(R.id.no_data_prompt_textView);
		// The prompt counts only when visible and its text is exactly one of the entries of the
		// given string array. Any entry matches, so the test does not depend on which one the app
		// picked.
		return prompt.getVisibility() == View.VISIBLE && Arrays.asList(activity.getResources().getStringArray(arrayId))
				.contains(prompt.getText().toString());
	}

	@Test
	public void tabsShowServersDataAndResourceOpensItsPage() {
		openCommunity();
		ListView read = (ListView) view(R.id.plaza_list);
		TestServer.waitFor(() -> read.getAdapter() != null);
		assertEquals(10, read.getAdapter().getCount());
		assertEquals("地铁五号线年底全线通车", ((Map<?, ?>) read.getAdapter().getItem(0)).get("title"));
		// A null view with position and id 1 taps the second row. The intent must carry that
		// position and the read tab's label as plateName.
		read.performItemClick(null, 1, 1);
		Intent thread = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, thread.getIntExtra("position", 0));
		assertEquals(((TextView) view(R.id.read)).getText().toString(), thread.getStringExtra("plateName"));
		String title = (String) ((Map<?, ?>) read.getAdapter().getItem(1)).get("title");
		ViewPager pager = Robolectric.buildActivity(ThreadDetailActivity.class, thread).setup().get().findViewById(R.id.lr_pager);
		// A ViewPager keeps neighbouring pages as children too, so every child is searched for the
		// page whose title matches the tapped row and whose floor list has more than 4 rows.
		TestServer.waitFor(() -> {
			for (int c = 0; c < pager.getChildCount(); c++) {
				View page = pager.getChildAt(c);
				ListView floors = page.findViewById(R.id.thread_detail_list);
				if (title.equals(((TextView) page.findViewById(R.id.thread_title)).getText().toString()) && floors.getAdapter() != null
						&& floors.getAdapter().getCount() > 4) return true;
			}
			return false;
		});

		view(R.id.life).performClick();
		// The life list is taken as the second child of community_content by index, not by id.
		ExpandableListView life = (ExpandableListView) ((ViewGroup) view(R.id.community_content)).getChildAt(1);
		assertEquals(View.VISIBLE, life.getVisibility());
		TestServer.waitFor(() -> life.getExpandableListAdapter() != null);
		assertEquals(3, life.getExpandableListAdapter().getGroupCount());
		// Tapping group 0 of an ExpandableListView expands it, which is what makes getChild(0, 0)
		// a shown deal.
		life.performItemClick(null, 0, 0);
		assertTrue(life.isGroupExpanded(0));
		assertEquals("老街火锅双人套餐", ((Map<?, ?>) life.getExpandableListAdapter().getChild(0, 0)).get("title"));

		view(R.id.resource).performClick();
		ListView res = (ListView) view(R.id.community_res_reslistview);
		TestServer.waitFor(() -> res.getAdapter() != null);
		assertEquals(3, res.getAdapter().getCount());
		// Row 2 is the third resource. The started intent targets ResShareActivity with the
		// server's res?id=3 URL.
		res.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResShareActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.baseUrl() + "res?id=3", intent.getStringExtra("url"));

		ResShareActivity page = Robolectric.buildActivity(ResShareActivity.class, intent).setup().get();
		assertEquals("本地生活指南", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		WebView web = page.findViewById(R.id.res_share_webview);
		// The WebView shadow records the last URL passed to loadUrl, which must equal the intent's
		// url extra.
		assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void emptyDataShowsPromptOnEachTab() {
		// The three lists behind the tabs are emptied before the activity starts, so its first
		// loads already see no data.
		server.data.threads.clear();
		server.data.deals.clear();
		server.data.resources.clear();
		openCommunity();
		TestServer.waitFor(() -> prompted(R.array.community_no_data_prompty));
		view(R.id.life).performClick();
		TestServer.waitFor(() -> prompted(R.array.community_no_data_prompty));
		view(R.id.resource).performClick();
		// The resource tab draws on a different prompt array than the read and life tabs.
		TestServer.waitFor(() -> prompted(R.array.community_no_added_prompty));
	}

	@Test
	public void failedLoadShowsErrorAndTapRetries() {
		// Stopping the inherited server before the activity is built makes the first load fail.
		server.stop();
		openCommunity();
		TextView loadText = (TextView) view(R.id.plaza_load_data_textView);
		TestServer.waitFor(() -> activity.getString(R.string.load_error).equals(loadText.getText().toString()));
		// The field is reassigned so the restarted server is the one the inherited teardown sees.
		server = TestServer.start();
		view(R.id.plaza_load_data_view).performClick();
		ListView read = (ListView) view(R.id.plaza_list);
		TestServer.waitFor(() -> read.getAdapter() != null);
		// After a successful retry the load view is hidden with GONE, not INVISIBLE.
		assertEquals(View.GONE, view(R.id.plaza_load_data_view).getVisibility());
		assertTrue(read.getAdapter().getCount() > 0);
	}
}
