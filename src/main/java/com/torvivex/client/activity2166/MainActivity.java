package com.torvivex.client.activity2166;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.torvivex.client.service.SearchService;
import com.torvivex.client.view.Main_Fling_View;

/** The start: the three-page pager of the user panel, the home and the community. */
public class MainActivity extends BaseActivity {
	private Main_Fling_View mMainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A crash is handed to the update service, in its own process, which reports it and starts
		// the app again; this process, whose thread died, ends.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Intent crash = new Intent(getApplicationContext(), UpdateService.class);
				crash.putExtra("op", 4);
				// The trace travels as the message of a new Throwable, which can go in an extra
				// because it is Serializable.
				crash.putExtra("Throwable", new Throwable(Log.getStackTraceString(ex)));
				startService(crash);
				Process.killProcess(Process.myPid());
			}
		});
		mMainView = new Main_Fling_View(this);
		mMainView.setView();
		// Coming back from a detail screen with "personalCenter" opens the pager on the user
		// panel, page 0.
		if ("personalCenter".equals(getIntent().getStringExtra("fromDetail"))) {
			mMainView.setViewCurrentPager(0);
		}
		// The home title bar's buttons live in a pager page, which is only laid out after this.
		findViewById(R.id.fling_view).post(new Runnable() {
			@Override
			public void run() {
				View homeBar = findViewById(R.id.merge_home_bar);
				homeBar.findViewById(R.id.titlebar_left_block).setOnClickListener(mMainView);
				homeBar.findViewById(R.id.btn_right).setOnClickListener(mMainView);
				// The site's search switch, stored for the home page, also shows or hides its button now.
				final View search = homeBar.findViewById(R.id.search);
				new SearchService(MainActivity.this).loadSiteSearchSwitch(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Any answer other than 4 leaves the search button as the layout set it.
						if (msg.what == 4) {
							search.setVisibility("1".equals(msg.obj) ? View.VISIBLE : View.GONE);
						}
					}
				});
			}
		});
		// This is started on every creation with op 1, unlike the crash path's op 4.
		Intent update = new Intent(this, UpdateService.class);
		update.putExtra("op", 1);
		startService(update);
	}

	/** Coming back to the user panel is a visit of it: its login, sign, avatar and badge are renewed. */
	@Override
	protected void onResume() {
		super.onResume();
		// Only the user panel, page 0, is renewed on resume; the other pages are left as they are.
		if (((ViewPager) findViewById(R.id.fling_view)).getCurrentItem() == 0) {
			mMainView.managerLeftView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of screens that the pager's views started are handed to them first.
		mMainView.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The view releases its resources before the activity is torn down.
		mMainView.myGc();
		super.onDestroy();
	}
}
