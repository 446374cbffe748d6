package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.LocationActivity;
import com.torvivex.client.activity2166.PostMsgActivity;
import com.torvivex.client.activity2166.PostsListActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ReplyCommentActivity;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.stub.ForumData;
import com.torvivex.stub.ReplyApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Replies (host, floor, verification code, location) and new threads, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest extends ServerTest {
	private Context ctx;

	/**
	 * The cookie text must match the one given to ReplyApi.code in floorReplyWithVerificationCode,
	 * since the expected code is looked up by that cookie.
	 */
	@Before
	public void login() {
		ctx = RuntimeEnvironment.getApplication();
		SharedPreUtil.saveCookie(ctx, "auth=1");
	}

	/**
	 * setClass points the given intent at c, so both a bare new Intent() and an intent taken from
	 * a started-for-result record work here. The method returns only once comment_layout is
	 * VISIBLE; waitFor fails the test after ten seconds otherwise.
	 */
	private Activity open(Class<? extends Activity> c, Intent i) {
		Activity a = Robolectric.buildActivity(c, i.setClass(ctx, c)).setup().get();
		TestServer.waitFor(() -> a.findViewById(R.id.comment_layout).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Setting the text and clicking send are separate steps, so an empty string tests the
	 * empty-message check.
	 */
	private void send(Activity a, String message) {
		((EditText) a.findViewById(R.id.reply_message)).setText(message);
		a.findViewById(R.id.send).performClick();
	}

	/**
	 * Polls until the activity finishes itself, then requires RESULT_OK, which is the result the
	 * tests later hand back to the calling list by hand.
	 */
	private void waitPosted(Activity a) {
		TestServer.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/**
	 * Searches depth first: a TextView, EditText included, matches if its text contains the given
	 * text. A view that is neither a TextView nor a ViewGroup fails the loop test at once and
	 * gives false.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView) return ((TextView) v).getText().toString().contains(text);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/**
	 * More than 4 rows means at least one floor has loaded (3 headers, 1 footer). After the reply
	 * the thread shows page 3: rows 0 to 2 are headers, 3 to 8 hold the six floors and 9 is the
	 * footer. Row 8, the last floor, must be the new reply, with the chosen address after "来自：".
	 */
	@Test
	public void replyToHostShowsOnLastPageWithLocation() {
		Activity t = Robolectric.buildActivity(ThreadDetailActivity.class, new Intent(ctx, ThreadDetailActivity.class)
				.putExtra("urls", server.baseUrl() + "api/thread?tid=21").putExtra("titleName", "")).setup().get();
		ListView lv = t.findViewById(R.id.thread_detail_list);
		TestServer.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 4);
		t.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult reply = shadowOf(t).getNextStartedActivityForResult();
		Activity a = open(ReplyCommentActivity.class, reply.intent);
		a.findViewById(R.id.reply_mylocation).performClick();
		ShadowActivity.IntentForResult loc = shadowOf(a).getNextStartedActivityForResult();
		Activity l = Robolectric.buildActivity(LocationActivity.class, loc.intent).setup().get();
		((EditText) l.findViewById(R.id.location_address)).setText("北京市海淀区");
		l.findViewById(R.id.location_ok).performClick();
		// Hands LocationActivity's result code and result intent to ReplyCommentActivity, just as
		// the system would on return.
		shadowOf(a).receiveResult(loc.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		send(a, "好消息");
		waitPosted(a);
		// Passing RESULT_OK with no data is what makes the thread screen reload and reach its last
		// page.
		shadowOf(t).receiveResult(reply.intent, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 10 // 6 floors on page 3, 3 headers, 1 footer
				&& shows(lv.getAdapter().getView(8, null, lv), "好消息\n来自：北京市海淀区"));
	}

	@Test
	public void restoredWithoutReplyInfoAsksToWait() {
		server.stop(); // the reload fails, so the reply info stays missing
		// setup(new Bundle()) passes a saved-instance bundle, so the activity takes the path it
		// uses when restored rather than when first created.
		Activity a = Robolectric.buildActivity(ReplyCommentActivity.class, new Intent(ctx, ReplyCommentActivity.class)
				.putExtra("floor_info", "host").putExtra("replyUrl", server.baseUrl() + "api/reply?tid=4")).setup(new Bundle()).get();
		send(a, "好的");
		assertEquals(ctx.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends in four steps. An empty message gives the message_hint toast, and a message without a
	 * code gives no_vcode. Code "x" gives the server's error toast and adds no post. The code
	 * ReplyApi.code gives for this cookie finally posts. The reply goes to the second floor
	 * (posts.get(1)), so the stored message starts with "回复 2#" and the floor author's name.
	 */
	@Test
	public void floorReplyWithVerificationCode() {
		SharedPreUtil.saveSetUpInfo(ctx, "location", "no");
		// The server's own list, so its size shows the posts the handler has added.
		List<ForumData.Post> posts = server.data.thread("4").posts;
		Activity a = open(ReplyCommentActivity.class, new Intent().putExtra("floor_info", "appoint")
				.putExtra("replyUrl", server.baseUrl() + "api/reply?tid=4&pid=" + posts.get(1).pid));
		ImageView img = a.findViewById(R.id.vcode);
		TestServer.waitFor(() -> img.getVisibility() == View.VISIBLE && img.getDrawable() != null);
		EditText code = a.findViewById(R.id.edit_vcode);
		send(a, "");
		assertEquals(ctx.getString(R.string.message_hint), ShadowToast.getTextOfLatestToast());
		send(a, "三千卖吗");
		assertEquals(ctx.getString(R.string.no_vcode), ShadowToast.getTextOfLatestToast());
		code.setText("x");
		send(a, "三千卖吗");
		TestServer.waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, posts.size());
		code.setText(ReplyApi.code(server, "auth=1"));
		send(a, "三千卖吗");
		// A second click right after the first; the size check of 3 below requires that only one
		// new post results.
		a.findViewById(R.id.send).performClick();
		waitPosted(a);
		assertEquals(3, posts.size());
		assertEquals("回复 2#老王：三千卖吗", posts.get(2).message);
	}

	/**
	 * btn_right on the forum list starts PostMsgActivity for result. After RESULT_OK is handed
	 * back, the list reloads, and the first item after the header views must carry the new
	 * subject.
	 */
	@Test
	public void newThreadShowsFirstInList() {
		Activity list = Robolectric.buildActivity(PostsListActivity.class, new Intent(ctx, PostsListActivity.class)
				.putExtra("urls", server.baseUrl() + "api/forum?fid=2&page=1").putExtra("title", "交流灌水")).setup().get();
		ListView lv = list.findViewById(R.id.posts_listview);
		TestServer.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		list.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult post = shadowOf(list).getNextStartedActivityForResult();
		Activity a = open(PostMsgActivity.class, post.intent);
		((EditText) a.findViewById(R.id.post_subject)).setText("周末去爬山");
		send(a, "有人一起吗");
		waitPosted(a);
		shadowOf(list).receiveResult(post.intent, Activity.RESULT_OK, null);
		// getItem at getHeaderViewsCount is the first non-header row; String.valueOf is used
		// because only the item's text form is checked.
		TestServer.waitFor(() -> String.valueOf(lv.getAdapter().getItem(lv.getHeaderViewsCount())).contains("周末去爬山"));
	}
}
