/*
 * Tests the variant and quantity picker started with a product detail, using products from
 * ProductDetailActivityTest's server data along with its helper methods. open builds the activity
 * with the product at the given index and a title that labels the confirm button. One test adds a
 * single variant with its count to the cart. Another adds several variants from the per-variant
 * list, goes on to the cart page, then returns and sends a single variant. The last shows that a
 * product without variants is capped by its own stock and that an out-of-stock variant shows a
 * count of 0.
 */
package com.yk.zph.ui.product;

import static com.yk.zph.ui.product.ProductDetailActivityTest.chip;
import static com.yk.zph.ui.product.ProductDetailActivityTest.click;
import static com.yk.zph.ui.product.ProductDetailActivityTest.line;
import static com.yk.zph.ui.product.ProductDetailActivityTest.server;
import static com.yk.zph.ui.product.ProductDetailActivityTest.text;
import static com.yk.zph.ui.product.ProductDetailActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.obj.HomeDataObj;
import com.yk.zph.obj.MobileProductDetailObj;
import com.yk.zph.ui.ShoppingWebActivity;
import com.yk.zph.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(ShopTestRunner.class)
public class ProductBuyActivityTest {

	/** Started as its extras say: the product detail under "data", its title naming the button. */
	private ProductBuyActivity open(int index, String title) {
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "title_color", "#E4393C");
		// The product is parsed from the "products" array in the server's data, so index picks
		// which test product is used.
		MobileProductDetailObj p = new Gson().fromJson(server.data.getAsJsonArray("products").get(index),
				MobileProductDetailObj.class);
		p.setTitle(title);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductBuyActivity.class).putExtra("data", p);
		return Robolectric.buildActivity(ProductBuyActivity.class, i).setup().get();
	}

	@Test
	public void oneVariantWithItsCountGoesToTheCart() throws Exception {
		String mobile = TestUtil.newUser(RuntimeEnvironment.getApplication());
		ProductBuyActivity a = open(0, "加入购物车");
		click(a, R.id.tv_ok);
		// With nothing chosen, the toast names both attribute groups that still need a choice.
		assertEquals("请选择  颜色 尺寸", toast());
		chip(a, R.id.fl_type_one, "红色");
		chip(a, R.id.fl_type_two, "M");
		// Choosing 红色 and M selects a variant with two items left, which bounds how far the count
		// can go.
		assertEquals("剩余库存2件", text(a, R.id.tv_last_num));
		click(a, R.id.iv_add);
		click(a, R.id.iv_add);
		assertEquals("2", text(a, R.id.tv_num));
		assertEquals("￥118.0", text(a, R.id.tv_need_pay));
		click(a, R.id.tv_ok);
		TestUtil.waitFor(a::isFinishing);
		assertEquals("添加成功，在购物车等亲～", toast());
		// The server's cart line for variant "102" must carry the chosen count of 2.
		assertEquals("2", line(mobile, "102").get("num"));
	}

	@Test
	public void severalVariantsWithTheirCountsGoToTheCartPage() throws Exception {
		String mobile = TestUtil.newUser(RuntimeEnvironment.getApplication());
		// A cart address in "homedata" gives the buy-now flow a page to open after adding.
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "homedata",
				new Gson().fromJson("{\"shop_cart_url\": \"/app/cart/\"}", HomeDataObj.class));
		ProductBuyActivity a = open(1, "立即购买");
		chip(a, R.id.fl_type_one, "蓝色");
		chip(a, R.id.fl_type_two, "28");
		// Switches to the list where each variant gets its own count.
		click(a, R.id.tv_buy_some);
		click(a, R.id.tv_ok);
		// With every count in the list still zero, confirming is refused.
		assertEquals("请选择采购数量", toast());
		ListView lv = a.findViewById(R.id.lv_num);
		// Adapter rows are built directly: one add on row 0 and two on row 1, which must total
		// ￥387.0 below; each getView call builds a new row, so the counts have to live in the
		// adapter.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_add).performClick();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_add).performClick();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_add).performClick();
		assertEquals("￥387.0", text(a, R.id.tv_need_pay));
		click(a, R.id.tv_ok);
		// Waits until every dialog the activity showed has closed, which marks the end of the add
		// requests.
		TestUtil.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals("1", line(mobile, "201").get("num"));
		assertEquals("2", line(mobile, "202").get("num"));
		assertEquals(ShoppingWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The first call returned the cart page; this null shows it was the only activity started.
		assertNull(shadowOf(a).getNextStartedActivity());
		// back from the cart, the single variant goes with the count it shows
		click(a, R.id.tv_buy_one);
		click(a, R.id.tv_ok);
		// This path opens the cart page again rather than finishing, so the wait is on a started
		// activity.
		TestUtil.waitFor(() -> shadowOf(a).getNextStartedActivity() != null);
		assertEquals("2", line(mobile, "201").get("num"));
	}

	@Test
	public void withoutVariantsTheProductsOwnStockBoundsTheCount() throws Exception {
		String mobile = TestUtil.newUser(RuntimeEnvironment.getApplication());
		ProductBuyActivity a = open(4, "加入购物车");
		assertEquals("￥89.0", text(a, R.id.tv_need_pay));
		// Five taps are made, but the count must stop at 4.
		for (int i = 0; i < 5; i++) {
			click(a, R.id.iv_add);
		}
		assertEquals("4", text(a, R.id.tv_num));
		click(a, R.id.tv_ok);
		TestUtil.waitFor(a::isFinishing);
		// A product without variants has its cart line found under an empty variant id.
		assertEquals("4", line(mobile, "").get("num"));
		a = open(5, "加入购物车");
		chip(a, R.id.fl_type_one, "黄色");
		chip(a, R.id.fl_type_two, "M");
		// For product 5, 黄色 with M has no stock, so both the stock label and the count read 0.
		assertEquals("剩余库存0件", text(a, R.id.tv_last_num));
		assertEquals("0", text(a, R.id.tv_num));
	}
}
