/*
 * Tests ProductDetailActivity against the in-process ShopServer and holds the static helpers that
 * ProductDetailActivity2Test imports. open() builds a page with the product id as its "data" extra
 * and waits until it has loaded. It also keeps that page's ActivityController in the static page
 * field, so later helpers can pause, stop and destroy it. Other helpers read server state
 * directly: cart lines, favs and the product JSON. counted() removes each counter it waits for, so
 * the shared data looks the same to the next test. The closing helpers always act on whichever
 * page open() built last, so they must be called before the next open().
 */
package com.yk.zph.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.obj.PicShowObj;
import com.yk.zph.server.ShopServer;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.group.GroupBigVideoActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(ShopTestRunner.class)
public class ProductDetailActivityTest {

	/**
	 * startOnce gives one ShopServer for the whole run. Tests change its data and put it back in
	 * finally blocks or through counted().
	 */
	static final ShopServer server = ShopServer.startOnce();

	/** The page that open() started last, to take it through its lifecycle. */
	static ActivityController<? extends Activity> page;

	/** Opens the detail of a product as a tap elsewhere in the app does, and waits for it to show. */
	static <A extends Activity> A open(Class<A> c, String id) {
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "title_color", "#E4393C");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("data", id);
		// setup() takes the activity through create, start, resume and visible, so its views
		// exist, but the product data still arrives asynchronously.
		ActivityController<A> controller = Robolectric.buildActivity(c, i).setup();
		page = controller;
		A a = controller.get();
		// The download label starting with its counted form is taken as the sign that the product
		// has loaded.
		TestUtil.waitFor(() -> text(a, R.id.tv_download).startsWith("下载("));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The chip whose text starts with the given words in a row of choices. */
	static void chip(Activity a, int row, String name) {
		ViewGroup g = a.findViewById(row);
		for (int i = 0; i < g.getChildCount(); i++) {
			TextView tv = g.getChildAt(i).findViewById(R.id.tv_name);
			if (tv.getText().toString().startsWith(name)) {
				tv.performClick();
				return;
			}
		}
		throw new AssertionError("no chip " + name);
	}

	static String toast() {
		// Returns the latest toast even if an earlier action raised it, so callers racing a server
		// reply wrap this in waitFor.
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the first line in the user's server cart whose product_item_id equals item, or null,
	 * which waitFor callers poll on.
	 */
	static Map<String, String> line(String mobile, String item) {
		for (Map<String, String> c : server.user(mobile).cart) {
			if (c.get("product_item_id").equals(item)) {
				return c;
			}
		}
		return null;
	}

	/** Waits until the server counts the product's share or download, then takes the count back. */
	static void counted(int product, String key) {
		// product is an index into the products array, not an id. p is the live object in
		// server.data, so has() sees the server's later write.
		JsonObject p = server.data.getAsJsonArray("products").get(product).getAsJsonObject();
		TestUtil.waitFor(() -> p.has(key));
		// Removing the key resets the counter, so a second call on the same product waits for a
		// new write.
		p.remove(key);
	}

	/** Reloads the page as after a login, closes it, and sees its countdown stand still. */
	static void reloadedThenClosedCountdownStops(Activity a) {
		// With no stored user the collect tap opens login. Delivering RESULT_OK to that intent
		// reloads the page as a finished login would.
		click(a, R.id.tv_collect);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// page is the controller from the last open(), which must be the page passed in as a.
		page.pause().stop().destroy();
		String left = text(a, R.id.tv_time3);
		// Two seconds of looper time would move a running countdown, so an unchanged tv_time3
		// shows the countdown stopped when the page was destroyed.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(left, text(a, R.id.tv_time3));
	}

	/** Starts the download on the page open() started last and closes it while the end message waits. */
	static void closedDuringDownloadShowsNoEnd(Activity b, Handler handler) throws InterruptedException {
		click(b, R.id.tv_download);
		// Polls up to 1000 times at 10 ms, about ten seconds in all, and stops as soon as message
		// 291 is queued on the page's handler.
		for (int i = 0; i < 1000 && !handler.hasMessages(291); i++) Thread.sleep(10);
		page.pause().stop().destroy();
		// Idling runs whatever is still queued after destroy. The latest alert dialog staying the
		// ProgressDialog shows that no end dialog replaced it.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void showsProductWithPicturesPriceVariantsAndStock() {
		ProductDetailActivity a = open(ProductDetailActivity.class, "1");
		assertEquals("纯棉T恤", text(a, R.id.tv_name));
		assertEquals("59.00元", text(a, R.id.tv_product_price));
		assertEquals("立即购买", text(a, R.id.tv_buy));
		assertEquals("总库存：7件", text(a, R.id.tv_limit_num));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.fl_type1)).getChildCount());
		assertEquals("S(库存5件)", ((TextView) ((ViewGroup) a.findViewById(R.id.fl_type2)).getChildAt(0)
				.findViewById(R.id.tv_name)).getText().toString());
		// The gallery adapter has one entry per picture, three for product "1".
		assertEquals(3, ((GridView) a.findViewById(R.id.gv_pic)).getAdapter().getCount());
	}

	@Test
	public void pricesAndSaleStateFollowTheType() {
		ProductDetailActivity a = open(ProductDetailActivity.class, "2");
		assertEquals("129.00元", text(a, R.id.tv_group_price));
		assertEquals("￥199元", text(a, R.id.tv_group_old_price));
		assertEquals("马上抢", text(a, R.id.tv_buy));
		// Product "2" is on sale now, so the state banner is hidden and add is clickable. Product
		// "4" has ended, so its state reads ended and add stops taking clicks.
		assertEquals(View.GONE, a.findViewById(R.id.rl_state).getVisibility());
		assertTrue(a.findViewById(R.id.tv_add).isClickable());
		reloadedThenClosedCountdownStops(a);
		a = open(ProductDetailActivity.class, "4");
		assertEquals("已结束", text(a, R.id.tv_state));
		assertEquals("已售50", text(a, R.id.tv_promotion_num));
		assertFalse(a.findViewById(R.id.tv_add).isClickable());
	}

	@Test
	public void countdownRunsFromNotStartedToStartedToEnded() {
		ProductDetailActivity a = open(ProductDetailActivity.class, "3");
		assertEquals("未开始", text(a, R.id.tv_state));
		assertEquals("3人成团", text(a, R.id.tv_create_group_num));
		// p3 is products[2], the product opened as "3", edited in place. Its times are saved first
		// and written back in finally, so later tests see the original data even after a failed
		// assertion.
		JsonObject p3 = server.data.getAsJsonArray("products").get(2).getAsJsonObject();
		String start = p3.get("group_startup_time").getAsString(), end = p3.get("group_remain_time").getAsString();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		try {
			// The start is 20 s and the end 40 s from now. Idling 21 s passes the start (21 > 20),
			// and 20 s more reaches 41 s, past the end.
			p3.addProperty("group_startup_time", f.format(new Date(now + 20000)));
			p3.addProperty("group_remain_time", f.format(new Date(now + 40000)));
			// A new open is needed to fetch the edited times; the page opened above still holds
			// the original ones.
			a = open(ProductDetailActivity.class, "3");
			assertEquals("未开始", text(a, R.id.tv_state));
			ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
			assertEquals(View.GONE, a.findViewById(R.id.rl_state).getVisibility());
			assertTrue(a.findViewById(R.id.tv_buy).isClickable());
			ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
			assertEquals("已结束", text(a, R.id.tv_state));
			assertFalse(a.findViewById(R.id.tv_buy).isClickable());
		} finally {
			p3.addProperty("group_startup_time", start);
			p3.addProperty("group_remain_time", end);
		}
	}

	@Test
	public void favouriteAsksForLoginThenTogglesOnTheServer() throws Exception {
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", null);
		ProductDetailActivity a = open(ProductDetailActivity.class, "1");
		click(a, R.id.tv_collect);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// No login result is delivered here. Instead, a fresh open of the same product picks up
		// the new user.
		String mobile = TestUtil.newUser(a);
		a = open(ProductDetailActivity.class, "1");
		// before holds the label in its unselected state, so the second tap can be checked to
		// bring it back.
		String before = text(a, R.id.tv_collect);
		click(a, R.id.tv_collect);
		TestUtil.waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(server.user(mobile).favs.contains("1"));
		assertTrue(a.findViewById(R.id.tv_collect).isSelected());
		click(a, R.id.tv_collect);
		TestUtil.waitFor(() -> "取消收藏成功".equals(toast()));
		assertTrue(server.user(mobile).favs.isEmpty());
		assertEquals(before, text(a, R.id.tv_collect));
	}

	@Test
	public void addToCartChecksChoiceAndStockThenBuyNowGoesToTheCart() throws Exception {
		String mobile = TestUtil.newUser(RuntimeEnvironment.getApplication());
		ProductDetailActivity a = open(ProductDetailActivity.class, "1");
		click(a, R.id.tv_add);
		// The prompt names every row still unchosen. Picking red and M and then white leaves only
		// the size missing, so choosing another colour clears the size that was picked.
		assertEquals("请选择  颜色 尺寸", toast());
		chip(a, R.id.fl_type1, "红色");
		chip(a, R.id.fl_type2, "M");
		chip(a, R.id.fl_type1, "白色");
		click(a, R.id.tv_add);
		assertEquals("请选择  尺寸", toast());
		chip(a, R.id.fl_type2, "S");
		click(a, R.id.tv_add);
		// White S is refused with the out-of-stock toast, which is read without waiting, so it
		// appears on the tap itself.
		assertEquals("库存不足", toast());
		chip(a, R.id.fl_type1, "红色");
		chip(a, R.id.fl_type2, "M");
		click(a, R.id.tv_add);
		TestUtil.waitFor(() -> line(mobile, "102") != null);
		TestUtil.waitFor(() -> "是否前往购物车？".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Buy on the same chosen item adds a second unit, so line "102" reaches num "2" before the
		// page finishes and starts HomeActivity.
		click(a, R.id.tv_buy);
		TestUtil.waitFor(() -> "2".equals(line(mobile, "102").get("num")));
		TestUtil.waitFor(a::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PrefUtil.getBooleanPreferences(a, "isshopping", false));
	}

	@Test
	public void shareHandsThePicturesToWeChatAndCountsIt() throws Exception {
		TestUtil.newUser(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ProductDetailActivity a = open(ProductDetailActivity.class, "1");
		click(a, R.id.tv_share);
		ShadowLooper.idleMainLooper();
		View dialog = a.getSupportFragmentManager().getFragments().get(0).getView();
		// With activity checks on, the WeChat button can only report that the app is missing, yet
		// the share is still counted on products[0].
		dialog.findViewById(R.id.tv_wchat).performClick();
		assertEquals("请先安装微信应用", toast());
		assertEquals("分享(1)", text(a, R.id.tv_share));
		counted(0, "share_time");
	}

	@Test
	public void downloadSavesThePicturesAndCountsIt() throws Exception {
		ProductDetailActivity a = open(ProductDetailActivity.class, "4");
		File dir = new File(OtherFinals.DIR_IMG);
		int had = dir.exists() ? dir.list().length : 0;
		click(a, R.id.tv_download);
		// The label counts the tap at once, before the download itself has ended.
		assertEquals("下载(1)", text(a, R.id.tv_download));
		TestUtil.waitFor(() -> "下载完成".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Product "4" has two pictures, so two new files appear.
		assertEquals(had + 2, dir.list().length);
		counted(3, "download_time");
		// a page closed before the end of its download shows no end
		ProductDetailActivity b = open(ProductDetailActivity.class, "4");
		closedDuringDownloadShowsNoEnd(b, b.handler);
		counted(3, "download_time");
	}

	@Test
	public void pictureVideoAndHelpOpenTheirPages() {
		ProductDetailActivity a = open(ProductDetailActivity.class, "1");
		GridView gv = a.findViewById(R.id.gv_pic);
		// Cell 1 is clicked, and the preview's PicShowObj carries that same index 1.
		gv.getAdapter().getView(1, null, gv).findViewById(R.id.iv_pic).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PicPreviewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, ((PicShowObj) i.getSerializableExtra("data")).getIndex());
		click(a, R.id.tv_help);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("data").endsWith("/app/help/"));
		// Product "5" has a video, so its play row is visible and opens GroupBigVideoActivity with
		// the video URL.
		a = open(ProductDetailActivity.class, "5");
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_play).getVisibility());
		click(a, R.id.rl_play);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupBigVideoActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("data").endsWith("/static/v1.mp4"));
	}
}
