/*
 * Drives the app's home page against the forum server from TestServer, under Robolectric with
 * native graphics, and dumps what it shows. It waits until the news list, the ad title and the
 * search button have all appeared, lays the window out at the display size, prints every visible
 * non-empty text and draws the window into a PNG.
 */
package com.torvivex.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2166.MainActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.stub.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not a test of the suite): starts the server stand-in and the app,
 * waits for the home page, prints the texts it shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ForumServer server = TestServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.right_list);
		TextView adTitle = activity.findViewById(R.id.recommend_title);
		View search = activity.findViewById(R.id.search);
		// More than 2 rows means at least one news row past the list's two header rows.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2
				&& adTitle.getText().length() > 0 && search.getVisibility() == View.VISIBLE);
		View decor = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The decor view is measured and laid out by hand with EXACTLY specs at the display size,
		// so every view has real bounds before print checks visibility and before draw paints the
		// bitmap.
		decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		TestServer.waitFor(() -> true);
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
		server.stop();
	}

	/** Prints the texts on the screen (not those of the pager's pages beside it). */
	private static void print(View v) {
		// A gone or invisible view stops the walk for its whole subtree. getGlobalVisibleRect
		// returns false when no part of the view lies in the visible area.
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			// Depth-first in child order, so texts come out in layout-tree order, which need not
			// be top-to-bottom on screen.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
