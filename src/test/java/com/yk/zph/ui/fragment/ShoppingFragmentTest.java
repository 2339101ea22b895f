/*
 * Tests the two web-based tabs of HomeActivity, cart and category, each shown in a fragment's web
 * view. The cart test seeds a cart item on the shared server, then checks the cookies and, by
 * fetching the same urls directly, what the pages show. It follows checkout and a payment link
 * into PayActivity. The category test checks how each link type is routed: native search, a shop
 * page, no login prompt, a homepage change, or the mine tab.
 */
package com.yk.zph.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.obj.ToPayObj;
import com.yk.zph.server.ShopServer;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.HomeActivityTest;
import com.yk.zph.ui.ShoppingWebActivity;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.order.PayActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

@RunWith(ShopTestRunner.class)
public class ShoppingFragmentTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The page the web view shows: the server's page for the url, with the cookies the app set. */
	private static String page(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Accept", "text/html");
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static XWalkView open(HomeActivity activity, TextView tab) {
		// The tabs are clicked only after the home data has loaded. The web view is then found in
		// whichever fragment is shown.
		TestUtil.waitFor(() -> activity.getHomeData() != null);
		tab.performClick();
		return HomeActivityTest.shown(activity).getView().findViewById(R.id.wv_webview);
	}

	/** The cart tab shows the user's cart; checkout makes the order and its pay link opens payment. */
	@Test
	public void cartTabChecksOutAndPays() throws Exception {
		String mobile = TestUtil.newUser(ctx);
		// The cart holds two of product 5 at 89.00 each, with an empty item id.
		Map<String, String> item = new HashMap<String, String>();
		item.put("product_id", "5");
		item.put("product_item_id", "");
		item.put("num", "2");
		item.put("price", "89.00");
		ShopServer.User user = ShopServer.startOnce().user(mobile);
		user.cart.add(item);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		XWalkView web = open(activity, activity.tv_shopping);
		String cart = OtherFinals.URL_HEAD + "/app/cart/";
		assertEquals(cart, shadowOf(web).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(cart).contains("sessionid=" + HttpUtil.getSESSIONID(ctx)));
		assertTrue(CookieManager.getInstance().getCookie(cart).contains("csrftoken=" + HttpUtil.getTOKEN(ctx)));
		// The site id cookie comes from the server's record of this user.
		assertTrue(CookieManager.getInstance().getCookie(cart).contains("c_site_id=" + ShopServer.startOnce().user(mobile).site_id));
		assertTrue(page(cart).contains("帆布鞋 ×2"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/m/payment/cart/");
		String payment = shadowOf(web).getLastLoadedUrl();
		assertEquals(OtherFinals.URL_HEAD + "/api/order_payment/cart/", payment);
		// The order total is 2 × 89.00 = 178.00. Creating the order moves the cart into a new
		// order and leaves the cart empty.
		assertTrue(page(payment).contains("帆布鞋 ￥178.00"));
		// The newest order on the server carries the batch number that the pay link needs.
		String batch = user.orders.get(user.orders.size() - 1).get("batch_no");
		assertTrue(user.cart.isEmpty());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/m/wechatpay/" + batch + "/");
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		ToPayObj obj = (ToPayObj) pay.getSerializableExtra("data");
		assertEquals(batch, obj.getBatch_no());
		assertEquals("1", obj.getPayment());
		// A failed payment only shows a toast; the tab is not closed.
		activity.sendBroadcast(new Intent("pay_result").putExtra("data", "FAIL"));
		ShadowLooper.idleMainLooper();
		assertEquals("支付失败或取消", ShadowToast.getTextOfLatestToast());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/app/orders/");
		// The orders link starts ShoppingWebActivity for a result, so it is read from the
		// for-result queue, not the plain started queue.
		assertEquals(ShoppingWebActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The category tab: a category opens its listing, a shop its page, no login asked, a homepage link keeps it, the user centre the mine tab. */
	@Test
	public void categoryTabRoutesLinks() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		XWalkView web = open(activity, activity.tv_type);
		// The category page url carries a homepage_type query whose value is not checked here.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(OtherFinals.URL_HEAD + "/app/categorys/?homepage_type="));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/app/search/?category_id=2");
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("2", ((SearchObj) search.getSerializableExtra("data")).getGlobal_category_id());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/m/shop/1/");
		assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// On this tab a login link starts no screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/m/login/");
		assertNull(shadowOf(activity).getNextStartedActivity());
		String to = OtherFinals.URL_HEAD + "/app/to_homepage/1/";
		TestUtil.homepages(ctx, to);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, to);
		assertEquals(to, PrefUtil.getStringPreferences(ctx, "homepage_url"));
		// The user-centre link switches to the mine tab inside the same activity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/app/user_center/");
		assertTrue(HomeActivityTest.shown(activity) instanceof MineFragment);
	}
}
