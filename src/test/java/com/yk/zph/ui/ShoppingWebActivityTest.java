/*
 * Drives the in-app shopping web page with a logged-in user. The page's link navigations are fed
 * straight to the web view's client, which either rewrites them or turns them into native screens.
 * Each test first opens the cart page through start(). It then follows a payment link into
 * PayActivity and replays the payment result as a "pay_result" broadcast, checking the toast, the
 * "ispay" flag and where the screen goes next.
 */
package com.yk.zph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.ToPayObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.ui.order.PayActivity;
import com.yk.zph.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

@RunWith(ShopTestRunner.class)
public class ShoppingWebActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Both tests need the same setup: a logged-in user and the activity opened on the cart url.
	 * The colour preference must be set before setup(), because the activity reads it while being
	 * created.
	 */
	private ShoppingWebActivity start() throws Exception {
		PrefUtil.setPreferences(ctx, "title_color", ctx.getString(R.string.style)); // as the first start stores it
		TestUtil.login(ctx, "13800000001");
		Intent intent = new Intent(ctx, ShoppingWebActivity.class).putExtra("data", OtherFinals.URL_HEAD + "/app/cart/");
		return Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
	}

	/**
	 * Acts as if the page navigated to the given path under URL_HEAD. It asserts that the app
	 * started PayActivity and returns the ToPayObj that was passed to it, so callers can check the
	 * batch number and the payment type.
	 */
	private static ToPayObj tap(ShoppingWebActivity activity, String path) {
		XWalkView web = activity.findViewById(R.id.wv_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + path);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		return (ToPayObj) pay.getSerializableExtra("data");
	}

	/** Checkout goes to order payment; the shop's pay link opens payment and a paid order goes home. */
	@Test
	public void checkoutPayAndGoHome() throws Exception {
		ShoppingWebActivity activity = start();
		// The activity copies the login session into the web view's cookie store, so the page gets
		// the same csrftoken and site id as the native HTTP client.
		String cookies = CookieManager.getInstance().getCookie(OtherFinals.URL_HEAD);
		assertTrue(cookies.contains("csrftoken=" + HttpUtil.getTOKEN(ctx)));
		assertTrue(cookies.contains("c_site_id=" + ((UserObj) PrefUtil.getPreferences(ctx, "user")).getSite_id()));
		XWalkView web = activity.findViewById(R.id.wv_webview);
		// A checkout link is not opened as it is. The client loads the order-payment API url for
		// the same cart instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/m/payment/cart/");
		assertEquals(OtherFinals.URL_HEAD + "/api/order_payment/cart/", shadowOf(web).getLastLoadedUrl());
		// The batch number comes from the path, so "/m/wechatpay/B1001/" gives batch "B1001" with
		// payment type "1".
		ToPayObj obj = tap(activity, "/m/wechatpay/B1001/");
		assertEquals("B1001", obj.getBatch_no());
		assertEquals("1", obj.getPayment());
		// "ispay" is set when payment starts, before any result comes back.
		assertTrue(PrefUtil.getBooleanPreferences(ctx, "ispay", false));
		activity.sendBroadcast(new Intent("pay_result").putExtra("data", "OK"));
		// The broadcast receiver only runs once the main looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A successful payment reloads the page once, then moves on to the home screen and
		// finishes.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** A failed or cancelled payment says so and stays; the login link logs in again and reloads; a homepage link keeps it. */
	@Test
	public void payFailStaysAndLoginLinkReloads() throws Exception {
		ShoppingWebActivity activity = start();
		// An alipay link gives payment type "2", while wechatpay gives "1".
		assertEquals("2", tap(activity, "/m/alipay/B1001/").getPayment());
		activity.sendBroadcast(new Intent("pay_result").putExtra("data", "FAIL"));
		ShadowLooper.idleMainLooper();
		assertEquals("支付失败或取消", ShadowToast.getTextOfLatestToast());
		// The default passed here is true, so a false result proves that "ispay" was actually
		// stored as false, not just missing.
		assertFalse(PrefUtil.getBooleanPreferences(ctx, "ispay", true));
		assertFalse(activity.isFinishing());

		// Clearing the cookies forces the login link to make a new session rather than reuse the
		// old one.
		HttpUtil.ClearCookie(ctx);
		XWalkView web = activity.findViewById(R.id.wv_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OtherFinals.URL_HEAD + "/m/login/");
		// Logging in again runs asynchronously, so the test waits until the page has been reloaded
		// exactly once.
		TestUtil.waitFor(() -> shadowOf(web).getReloadInvocations() == 1);
		assertFalse(HttpUtil.getSESSIONID(ctx).isEmpty());

		String to = OtherFinals.URL_HEAD + "/app/to_homepage/1/";
		// The target url is registered as a known homepage first, so the link is accepted as a
		// homepage switch.
		TestUtil.homepages(ctx, to);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, to);
		assertEquals(to, PrefUtil.getStringPreferences(ctx, "homepage_url"));
		// Choosing a homepage saves it and closes this screen.
		assertTrue(activity.isFinishing());
	}
}
