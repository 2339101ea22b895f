/*
 * Drives ProductDetailActivity2 under Robolectric against the shared ShopServer. It reuses the
 * static helpers of ProductDetailActivityTest to open a page, tap views, pick chips and read the
 * server's cart and counters. Each test opens one product id and acts through the views. It then
 * checks the widgets, the latest toast or dialog, the next started activity, or the server's
 * per-user data. Most tests first create a user with TestUtil.newUser, and its returned mobile
 * keys the server lookups. The favourite test clears the stored user instead, so the page has to
 * go through login.
 */
package com.yk.zph.ui.product;

import static com.yk.zph.ui.product.ProductDetailActivityTest.chip;
import static com.yk.zph.ui.product.ProductDetailActivityTest.click;
import static com.yk.zph.ui.product.ProductDetailActivityTest.closedDuringDownloadShowsNoEnd;
import static com.yk.zph.ui.product.ProductDetailActivityTest.counted;
import static com.yk.zph.ui.product.ProductDetailActivityTest.line;
import static com.yk.zph.ui.product.ProductDetailActivityTest.open;
import static com.yk.zph.ui.product.ProductDetailActivityTest.reloadedThenClosedCountdownStops;
import static com.yk.zph.ui.product.ProductDetailActivityTest.server;
import static com.yk.zph.ui.product.ProductDetailActivityTest.text;
import static com.yk.zph.ui.product.ProductDetailActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.group.GroupBigVideoActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(ShopTestRunner.class)
public class ProductDetailActivity2Test {

	@Test
	public void showsTheProductAndAddsTheChosenSizeToTheCart() throws Exception {
		// The user is created before open, so the page loads logged in; the returned mobile is the
		// key that line() uses on the server cart.
		String mobile = TestUtil.newUser(RuntimeEnvironment.getApplication());
		ProductDetailActivity2 a = open(ProductDetailActivity2.class, "2");
		assertEquals("修身牛仔裤 蓝", text(a, R.id.tv_name));
		assertEquals("129.00元", text(a, R.id.tv_group_price));
		assertEquals("马上抢", text(a, R.id.tv_buy));
		assertEquals("总库存：18件", text(a, R.id.tv_limit_num));
		// Tapping add before any size chip is picked gives the size prompt toast at once, so it is
		// read without waiting.
		click(a, R.id.tv_add);
		assertEquals("请选择尺寸", toast());
		chip(a, R.id.fl_type2, "30(库存8件)");
		click(a, R.id.tv_add);
		// The chosen size becomes cart line "202" on the server. The test waits for the server
		// first and then for the go-to-cart dialog, because both arrive asynchronously.
		TestUtil.waitFor(() -> line(mobile, "202") != null);
		TestUtil.waitFor(() -> "是否前往购物车？".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(a.isFinishing());
		// Clearing the stored user makes the collect tap in reloadedThenClosedCountdownStops start
		// the login page, and that page's result reloads this one.
		PrefUtil.setPreferences(a, "user", null);
		reloadedThenClosedCountdownStops(a);
	}

	@Test
	public void buyNowSendsTheProductAndGoesToTheCart() throws Exception {
		String mobile = TestUtil.newUser(RuntimeEnvironment.getApplication());
		ProductDetailActivity2 a = open(ProductDetailActivity2.class, "5");
		// Buy now on product "5" works without any chip picked and then finishes the page.
		click(a, R.id.tv_buy);
		TestUtil.waitFor(a::isFinishing);
		// line(mobile, "") matches a cart line whose product_item_id is the empty string. So this
		// product goes in without an item choice, and one tap gives num "1".
		assertEquals("1", line(mobile, "").get("num"));
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PrefUtil.getBooleanPreferences(a, "isshopping", false));
	}

	@Test
	public void outOfStockIsRefused() throws Exception {
		String mobile = TestUtil.newUser(RuntimeEnvironment.getApplication());
		ProductDetailActivity2 a = open(ProductDetailActivity2.class, "6");
		// This colour and size on product "6" are refused with the out-of-stock toast, and the
		// user's server cart stays empty.
		chip(a, R.id.fl_type1, "黄色");
		chip(a, R.id.fl_type2, "M");
		click(a, R.id.tv_add);
		TestUtil.waitFor(() -> "库存不足".equals(toast()));
		assertTrue(server.user(mobile).cart.isEmpty());
	}

	@Test
	public void favouriteAsksForLoginThenTheReloadedPageTogglesAndAdds() throws Exception {
		// With no stored user, the collect tap must open LoginActivity for a result instead of
		// changing favourites.
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", null);
		ProductDetailActivity2 a = open(ProductDetailActivity2.class, "1");
		click(a, R.id.tv_collect);
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The user is created after the login page starts, as a login there would create one. The
		// RESULT_OK delivered next makes the page reload with that user.
		String mobile = TestUtil.newUser(a);
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		// The reload shows a dialog. Once no shown dialog is still showing, the reloaded data is
		// on screen.
		TestUtil.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals("总库存：7件", text(a, R.id.tv_limit_num));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.fl_type1)).getChildCount());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.fl_type2)).getChildCount());
		click(a, R.id.tv_collect);
		// The first tap adds the favourite and the second removes it; each tap is checked by its
		// toast and by the server's favs set.
		TestUtil.waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(server.user(mobile).favs.contains("1"));
		click(a, R.id.tv_collect);
		TestUtil.waitFor(() -> "取消收藏成功".equals(toast()));
		assertFalse(server.user(mobile).favs.contains("1"));
		// the colour and the size chosen name the item: white S has none left
		chip(a, R.id.fl_type1, "白色");
		chip(a, R.id.fl_type2, "S");
		click(a, R.id.tv_add);
		TestUtil.waitFor(() -> "库存不足".equals(toast()));
		chip(a, R.id.fl_type1, "红色");
		chip(a, R.id.fl_type2, "M");
		click(a, R.id.tv_add);
		// Red M is item "102", and the cart holds exactly one line because the white S tap was
		// refused.
		TestUtil.waitFor(() -> line(mobile, "102") != null);
		assertEquals(1, server.user(mobile).cart.size());
	}

	@Test
	public void shareToQzoneSaysTheAppIsMissing() throws Exception {
		TestUtil.newUser(RuntimeEnvironment.getApplication());
		// checkActivities(true) makes starting an intent that no activity resolves throw, which is
		// how a missing share app is reached here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ProductDetailActivity2 a = open(ProductDetailActivity2.class, "5");
		// The share tap is held back until the first gallery picture has a file in ImageLoader's
		// disk cache.
		String pic = (String) ((GridView) a.findViewById(R.id.gv_pic)).getAdapter().getItem(0);
		TestUtil.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(pic).exists());
		click(a, R.id.tv_share);
		// Idling lets the share dialog fragment attach, so getFragments().get(0) returns it.
		ShadowLooper.idleMainLooper();
		a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_qzone).performClick();
		assertEquals("请先安装QQ空间应用", toast());
		// The share count on the label goes up even though the app is missing. counted(4, ...)
		// then waits for share_time on products[4] and removes it.
		assertEquals("分享(1)", text(a, R.id.tv_share));
		counted(4, "share_time");
	}

	@Test
	public void downloadSavesThePictures() throws Exception {
		ProductDetailActivity2 a = open(ProductDetailActivity2.class, "1");
		File dir = new File(OtherFinals.DIR_IMG);
		// had counts pictures left in the folder by earlier runs. Product "1" adds three files,
		// hence had + 3.
		int had = dir.exists() ? dir.list().length : 0;
		click(a, R.id.tv_download);
		TestUtil.waitFor(() -> "下载完成".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(had + 3, dir.list().length);
		// download_time is removed here, so the next counted call can only pass on a fresh write
		// from the closed page's download.
		counted(0, "download_time");
		// a page closed before the end of its download shows no end
		ProductDetailActivity2 b = open(ProductDetailActivity2.class, "1");
		// b.handler is the page's own Handler, which the helper watches for the queued end message
		// before closing the page.
		closedDuringDownloadShowsNoEnd(b, b.handler);
		counted(0, "download_time");
	}

	@Test
	public void pictureVideoAndHelpOpenTheirPages() {
		ProductDetailActivity2 a = open(ProductDetailActivity2.class, "5");
		GridView gv = a.findViewById(R.id.gv_pic);
		// getView builds a fresh cell for picture 0, and clicking its image opens the preview. The
		// video and help taps follow with no waits, so each started intent is taken from the
		// shadow in turn.
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.iv_pic).performClick();
		assertEquals(PicPreviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, R.id.rl_play);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupBigVideoActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("data").endsWith("/static/v1.mp4"));
		click(a, R.id.tv_help);
		assertEquals(WebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
