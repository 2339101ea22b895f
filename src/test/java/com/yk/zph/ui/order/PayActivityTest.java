/*
 * Tests payment started from the shopping web page. payPage stores a title colour, logs in and
 * opens ShoppingWebActivity on the order payment address. pay feeds a payment link to the page's
 * XWalkView client, clears toasts, and builds the PayActivity that the page started. The Alipay
 * and WeChat payments both end with "支付失败或取消"; the WeChat one ends only after a response reaches
 * WXPayEntryActivity. A payment for an order already paid gets "订单已支付".
 */
package com.yk.zph.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.ui.ShoppingWebActivity;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

@RunWith(ShopTestRunner.class)
public class PayActivityTest {

	private Activity pay(Activity web, String link) {
		XWalkView view = web.findViewById(R.id.wv_webview);
		// Calls the client's override hook with the full address, as the page would when following
		// the link, so the page starts PayActivity.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, OtherFinals.URL_HEAD + link);
		// Clears earlier toasts so the toasts checked later can only come from the new
		// PayActivity.
		ShadowToast.reset();
		return Robolectric.buildActivity(PayActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
	}

	private Activity payPage() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(ctx, "title_color", "#E5383B");
		TestUtil.login(ctx, "13800000001");
		return Robolectric.buildActivity(ShoppingWebActivity.class,
				new Intent(ctx, ShoppingWebActivity.class).putExtra("data", OtherFinals.URL_HEAD + "/api/order_payment/")).setup().get();
	}

	@Test
	public void alipayAndWechatPayEndUnpaid() throws Exception {
		Activity web = payPage();
		Context ctx = web.getApplicationContext();

		Activity ali = pay(web, "/m/alipay/B1001/");
		TestUtil.waitFor(ali::isFinishing);
		assertEquals("支付失败或取消", ShadowToast.getTextOfLatestToast());

		Activity wx = pay(web, "/m/wechatpay/B1001/");
		// WeChat payment must stay open and silent until a response arrives.
		TestUtil.waitFor(() -> !wx.isFinishing() && ShadowToast.shownToastCount() == 0);
		// These extras form the pay response that WXPayEntryActivity reads; delivering it must
		// finish both the entry screen and the waiting PayActivity.
		Intent fromWechat = new Intent(ctx, WXPayEntryActivity.class)
				.putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -2);
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).setup().get();
		TestUtil.waitFor(wx::isFinishing);
		assertTrue(entry.isFinishing());
		assertEquals("支付失败或取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidOrderGetsNoPayParameters() throws Exception {
		pay(payPage(), "/m/alipay/B1002/");
		// Waits for any toast, then requires the paid-order message.
		TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
	}
}
