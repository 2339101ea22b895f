/*
 * Robolectric tests of LoadingActivity's start paths against the shared shop server. They cover a
 * first start with its guide pager, a later start that waits three seconds and goes home, and a
 * start with no network. Preferences such as isFirst decide the path, so each test sets them
 * before building the activity. Results are read from the intents the activity starts.
 */
package com.yk.zph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.EmptyApplication;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.server.ShopServer;
import com.yk.zph.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(ShopTestRunner.class)
public class LoadingActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** First start: the app is set up, the ads arrive, the last guide page opens the homepage choice. */
	@Test
	public void firstStartShowsGuideThenHomepageChoice() {
		// Checked before any activity exists, so these assertions show what application startup
		// already did.
		assertEquals(OtherFinals.URL_HEAD + "/app/wechat_homepage/", PrefUtil.getStringPreferences(ctx, "homepage_url"));
		assertTrue(PrefUtil.getBooleanPreferences(ctx, "is_show_search", false));
		assertTrue(new File(OtherFinals.DIR_IMG).isDirectory() && new File(OtherFinals.DIR_CACHE).isDirectory());
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(EmptyApplication.api);

		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The ad request runs on another thread, and storing homepage_list marks its end.
		TestUtil.waitFor(() -> PrefUtil.getPreferences(ctx, "homepage_list") != null);
		assertTrue(ctx.getSharedPreferences("zph", Context.MODE_PRIVATE).getInt("screen_width", 0) > 0);
		assertTrue(PrefUtil.getBooleanPreferences(ctx, "isarea", false));
		ViewPager guide = activity.findViewById(R.id.vp_loading);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(3, guide.getAdapter().getCount());
		// The first start waits on the guide and starts nothing by itself.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Page 2 is the last of the three.
		guide.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		guide.getChildAt(guide.getChildCount() - 1).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectHomepageActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<?> list = (ArrayList<?>) next.getSerializableExtra("data");
		// Both homepages from the server are passed on to the choice screen.
		assertEquals(2, list.size());
		assertTrue(activity.isFinishing());
	}

	/** Later starts wait 3 s; one homepage goes home with its url stored. */
	@Test
	public void laterStartWithOneHomepageGoesHomeAfterThreeSeconds() {
		JsonArray homepages = ShopServer.startOnce().data.getAsJsonArray("homepages");
		// The server instance is shared by every test, so the change is undone in finally. Adding
		// the entry back at the end restores the order, since only one entry is left.
		JsonElement second = homepages.remove(1);
		try {
			PrefUtil.setPreferences(ctx, "isFirst", false);
			LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			TestUtil.waitFor(() -> PrefUtil.getPreferences(ctx, "homepage_list") != null);
			assertNull(shadowOf(activity).getNextStartedActivity());
			// The delayed start runs on scheduler time, not real time, and fires once the looper
			// is advanced three seconds.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			// Home is started directly, with no choice screen, and homepage_url still holds this
			// value.
			assertEquals(OtherFinals.URL_HEAD + "/app/wechat_homepage/", PrefUtil.getStringPreferences(ctx, "homepage_url"));
		} finally {
			homepages.add(second);
		}
	}

	/** With no server to reach, the failed ad request still counts and home opens. */
	@Test
	public void noServerStillReachesHome() {
		// With no active network info, the ad request fails as if no server could be reached.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PrefUtil.setPreferences(ctx, "isFirst", false);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// A condition that is already true idles the main looper once, running what is pending on
		// it.
		TestUtil.waitFor(() -> true);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
