/*
 * Tests the home tab of HomeActivity against the shared test server's "home_data". It covers the
 * native list of banner, sections and hotline, the web homepage used when the data's type is "2",
 * pull-to-refresh, and the network-error picture. Tests that change the shared JSON put it back in
 * a finally block, because every test reads the same server data.
 */
package com.yk.zph.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.server.ShopServer;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.HomeActivityTest;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.BannerPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xwalk.core.XWalkView;

@RunWith(ShopTestRunner.class)
public class HomeFragmentTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * This is the server's live object, not a copy, so changing it changes what the app receives.
	 */
	private final JsonObject home = ShopServer.startOnce().data.getAsJsonObject("home_data");

	/**
	 * The home screen has loaded once getHomeData() returns something other than null.
	 */
	private HomeActivity start() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestUtil.waitFor(() -> activity.getHomeData() != null);
		return activity;
	}

	/**
	 * The refreshable view's adapter also counts the pull header, the home header and the footer.
	 */
	private static ListAdapter list(HomeActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_shuffling)).getRefreshableView().getAdapter();
	}

	private static Intent next(HomeActivity activity, Class<?> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Home data shows banner, sections and hotline; a newer version asks; taps open their pages. */
	@Test
	public void homeShowsDataAndTapsOpenPages() {
		HomeActivity activity = start();
		// The update dialog and the saved hotline come from separate asynchronous work, so the
		// test waits for both.
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !PrefUtil.getStringPreferences(ctx, "hot_line").isEmpty());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查到新版本,是否确认更新?", shadowOf(update).getMessage().toString());
		ListAdapter rows = list(activity);
		assertEquals(2 + 6 + 1, rows.getCount()); // the list's pull header and the home header, 6 sections, the footer
		assertEquals(3, ((BannerPager) activity.findViewById(R.id.bp_ad)).getAdapter().getCount());

		// Position 2 is the first section after the two headers. Its wheel opens product "1".
		rows.getView(2, null, null).findViewById(R.id.atv_wheel).performClick();
		assertEquals("1", next(activity, ProductDetailActivity.class).getStringExtra("data"));
		View menus = rows.getView(3, null, null);
		menus.findViewById(R.id.ll_menu1).performClick();
		// The first menu opens the category search url in WebActivity, while the third menu opens
		// SearchActivity natively.
		assertEquals(OtherFinals.URL_HEAD + "/app/search/?category_id=1", next(activity, WebActivity.class).getStringExtra("data"));
		menus.findViewById(R.id.ll_menu3).performClick();
		next(activity, SearchActivity.class);
		GridView products = rows.getView(6, null, null).findViewById(R.id.gv_floor);
		// The item click passes no view. Position 1 in the floor grid is product "3".
		products.performItemClick(null, 1, 1);
		assertEquals("3", next(activity, ProductDetailActivity.class).getStringExtra("data"));
		activity.findViewById(R.id.ll_search).performClick();
		next(activity, SearchActivity.class);

		// The footer is the last row and shows the hotline. Tapping it starts a dial intent with a
		// "tel:" uri and does not place a call.
		TextView call = rows.getView(rows.getCount() - 1, null, null).findViewById(R.id.tv_call);
		assertEquals("400-800-1234", call.getText().toString());
		call.performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
	}

	/** Type 2 shows the homepage as a web page with the session; its links change the homepage or tab. */
	@Test
	public void webHomeRoutesLinks() throws Exception {
		// Type "2" switches the home tab to the web homepage. It is set back to "1" in the finally
		// block.
		home.addProperty("type", "2");
		try {
			TestUtil.login(ctx, "13800000001");
			String online = OtherFinals.URL_HEAD + "/app/online_homepage/", to = OtherFinals.URL_HEAD + "/app/to_homepage/1/";
			// All three urls are registered as known homepages, so the links below are treated as
			// homepage changes.
			TestUtil.homepages(ctx, OtherFinals.URL_HEAD + "/app/wechat_homepage/", online, to);
			HomeActivity activity = start();
			XWalkView web = activity.findViewById(R.id.wv_webview);
			// In web mode the web container is shown and the native list is hidden.
			assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_web).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.lv_shuffling).getVisibility());
			assertEquals(OtherFinals.URL_HEAD + "/app/wechat_homepage/", shadowOf(web).getLastLoadedUrl());
			assertTrue(CookieManager.getInstance().getCookie(OtherFinals.URL_HEAD).contains("sessionid=" + HttpUtil.getSESSIONID(ctx)));

			// A homepage link saves the url and loads it in the same web view.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, online);
			assertEquals(online, PrefUtil.getStringPreferences(ctx, "homepage_url"));
			assertEquals(online, shadowOf(web).getLastLoadedUrl());
			// The user-centre link switches the activity to its mine tab instead of starting a new
			// screen.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/app/user_center/");
			assertTrue(HomeActivityTest.shown(activity) instanceof MineFragment);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, to);
			assertEquals(to, PrefUtil.getStringPreferences(ctx, "homepage_url"));
		} finally {
			home.addProperty("type", "1");
		}
	}

	/** Pulling the list down loads the home data again. */
	@Test
	public void pullDownReloads() {
		HomeActivity activity = start();
		JsonArray sections = home.getAsJsonArray("shuffling");
		// One section is taken off the server data, so the reload can be told apart by its row
		// count, 2 + 5 + 1 = 8. The section is added back afterwards.
		JsonElement last = sections.remove(sections.size() - 1);
		try {
			PullToRefreshListView pull = activity.findViewById(R.id.lv_shuffling);
			long t = SystemClock.uptimeMillis();
			// The touch moves 190 pixels down from near the top, which counts as a
			// pull-to-refresh.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
			TestUtil.waitFor(() -> list(activity).getCount() == 2 + 5 + 1);
		} finally {
			sections.add(last);
		}
	}

	/** With no network the home shows the network-error picture. */
	@Test
	public void noNetworkShowsStatePicture() {
		// The network is removed before the activity is built, so the first load already fails.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ImageView state = activity.findViewById(R.id.iv_state);
		TestUtil.waitFor(() -> shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.bg_neterror);
	}
}
