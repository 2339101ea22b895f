/*
 * Tests the general web page screen. After login it loads the given url with the session and csrf
 * cookies, and the back button steps through the page history before it would close the screen.
 * Each link is routed to a native screen: product detail, search, an "auto_login" broadcast, the
 * home screen, or a homepage change. The links are fed directly to the web view client in order,
 * and the shadow's started-activity queue is read after each one.
 */
package com.yk.zph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xwalk.core.XWalkView;

@RunWith(ShopTestRunner.class)
public class WebActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final String home = OtherFinals.URL_HEAD + "/app/wechat_homepage/";

	/**
	 * The controller is returned rather than the activity so that callers could drive more of the
	 * lifecycle. The colour preference is set before setup() because the activity reads it while
	 * being created.
	 */
	private ActivityController<WebActivity> start(String url) {
		PrefUtil.setPreferences(ctx, "title_color", ctx.getString(R.string.style)); // as the first start stores it
		return Robolectric.buildActivity(WebActivity.class, new Intent(ctx, WebActivity.class).putExtra("data", url)).setup();
	}

	/**
	 * Takes the next intent the activity started, checks which class it targets, and returns it so
	 * the caller can read its extras.
	 */
	private static Intent next(Activity activity, Class<?> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The page loads with the session, back walks its history, and links are routed. */
	@Test
	public void pageLoadsWalksBackAndRoutesLinks() throws Exception {
		TestUtil.login(ctx, "13800000001");
		WebActivity activity = start(home).get();
		XWalkView web = activity.findViewById(R.id.wv_webview);
		// The url from the "data" extra is loaded as it is.
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(home).contains("sessionid=" + HttpUtil.getSESSIONID(ctx)));
		assertTrue(CookieManager.getInstance().getCookie(home).contains("csrftoken=" + HttpUtil.getTOKEN(ctx)));

		// With two history entries, back goes to the earlier page. It shows the close button
		// instead of finishing the activity.
		shadowOf(web).pushEntryToHistory(home);
		shadowOf(web).pushEntryToHistory(OtherFinals.URL_HEAD + "/app/categorys/");
		activity.findViewById(R.id.iv_left).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_close).getVisibility());
		assertFalse(activity.isFinishing());

		// The trailing number in a product-detail path becomes the String "data" extra for
		// ProductDetailActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/app/get_product_detail/1/");
		assertEquals("1", next(activity, ProductDetailActivity.class).getStringExtra("data"));
		// The category_id query value is carried into the SearchObj given to SearchActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/app/search/?category_id=2");
		assertEquals("2", ((SearchObj) next(activity, SearchActivity.class).getSerializableExtra("data")).getGlobal_category_id());
		// A login link starts no screen here. It sends an "auto_login" broadcast, which is found
		// as the last intent the application broadcast.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/m/login/");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("auto_login", sent.get(sent.size() - 1).getAction());
		// The user-centre link sets "ispay", starts HomeActivity and finishes this screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/app/user_center/");
		assertTrue(PrefUtil.getBooleanPreferences(ctx, "ispay", false));
		next(activity, HomeActivity.class);
		assertTrue(activity.isFinishing());

		// A homepage link is still handled after the screen has started finishing: it saves the
		// url and starts HomeActivity again.
		String to = OtherFinals.URL_HEAD + "/app/to_homepage/2/";
		TestUtil.homepages(ctx, to);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, to);
		assertEquals(to, PrefUtil.getStringPreferences(ctx, "homepage_url"));
		next(activity, HomeActivity.class);
	}
}
