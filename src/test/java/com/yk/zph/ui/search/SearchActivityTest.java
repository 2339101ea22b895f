/*
 * Drives SearchActivity against ShopServer: text search with paging and history, category listing,
 * album picture search and store search. start() launches the page with a SearchObj extra that
 * selects the mode. grid() unwraps the pull-to-refresh product view, and pull() sends a drag to
 * load the next page. Tests that add server products copy or reuse products[0] and trim the array
 * back to six entries in finally. History outlives the activity, since a second SearchActivity
 * shows the first one's searches.
 */
package com.yk.zph.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.server.ShopServer;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.util.PrefUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class SearchActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		PrefUtil.setPreferences(ctx, "title_color", "#E5383B");
		PrefUtil.setPreferences(ctx, "hot_product", "牛仔");
	}

	static SearchActivity start(SearchObj obj) {
		return Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("data", obj)).setup().get();
	}

	static AdapterView<?> grid(Activity a) {
		// The pull-to-refresh wrapper holds the real AdapterView, which is where counts and items
		// are read.
		return (AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(R.id.gv_product)).getRefreshableView();
	}

	static String name(AdapterView<?> list, int i) {
		// Builds a fresh row view for position i to read its name, not the row on screen.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_product_name)).getText().toString();
	}

	static void search(SearchActivity a, String text) {
		((EditText) a.findViewById(R.id.et_search)).setText(text);
		a.findViewById(R.id.tv_search).performClick();
	}

	/**
	 * Idles 100 ms first so pending posts run. It then sends down, move and up at one timestamp at
	 * x = 10: down at mid-height, move and up at mid-height plus dy, so dy = -200 drags up 200 px,
	 * the gesture the grid takes for loading more.
	 */
	static void pull(View v, float dy) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0));
		}
	}

	@Test
	public void textSearchPagesAndKeepsHistory() {
		ShopServer server = ShopServer.startOnce();
		JsonArray products = server.data.getAsJsonArray("products");
		for (int i = 0; i < 10; i++) {
			JsonObject copy = products.get(0).getAsJsonObject().deepCopy();
			// Ten copies of products[0], with ids "90" to "99", give the text search more than one
			// page.
			copy.addProperty("id", "9" + i);
			products.add(copy);
		}
		try {
			SearchActivity a = start(new SearchObj());
			AdapterView<?> grid = grid(a);
			search(a, "");
			TestUtil.waitFor(() -> grid.getCount() == 2);
			assertEquals("修身牛仔裤 蓝", name(grid, 0));
			search(a, "T恤");
			// "T恤" matches the original and ten copies, 11 in all. The first page shows 10, and
			// pulling at row 9 loads the 11th.
			TestUtil.waitFor(() -> grid.getCount() == 10);
			grid.setSelection(9);
			pull(a.findViewById(R.id.gv_product), -200);
			TestUtil.waitFor(() -> grid.getCount() == 11);
			search(a, "外套");
			TestUtil.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			search(a, "牛仔");
			TestUtil.waitFor(() -> grid.getCount() == 2);
			// Position 1 in the results for "牛仔" is product "3", which is passed to the detail
			// page as its "data" extra.
			grid.performItemClick(null, 1, 0);
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("3", detail.getStringExtra("data"));
		} finally {
			while (products.size() > 6) products.remove(6);
		}

		// A new page lists the earlier searches, most recent first. The empty query is not kept.
		SearchActivity b = start(new SearchObj());
		ListView history = b.findViewById(R.id.lv_history);
		assertEquals("[牛仔, 外套, T恤]", items(history));
		// Tapping entry 2 reruns that search, which now gives one result because the copies are
		// gone, and moves the entry to the front.
		history.performItemClick(null, 2, 0);
		TestUtil.waitFor(() -> grid(b).getCount() == 1);
		assertEquals("[T恤, 牛仔, 外套]", items(history));
		// The remove icon on row 1 drops only that entry. Clear asks for confirmation, and its
		// positive button empties the list, which a fresh page then also shows.
		history.getAdapter().getView(1, null, history).findViewById(R.id.iv_remove).performClick();
		assertEquals("[T恤, 外套]", items(history));
		b.findViewById(R.id.tv_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[]", items(history));
		assertEquals("[]", items(start(new SearchObj()).findViewById(R.id.lv_history)));
	}

	static String items(ListView l) {
		StringBuilder b = new StringBuilder();
		// Joins the adapter items with ", " inside brackets, the form List.toString uses, so the
		// expected strings read as lists.
		for (int i = 0; i < l.getAdapter().getCount(); i++) b.append(i == 0 ? "" : ", ").append(l.getAdapter().getItem(i));
		return "[" + b + "]";
	}

	@Test
	public void categoryListsItsProducts() {
		SearchObj obj = new SearchObj();
		obj.setGlobal_category_id("3");
		SearchActivity a = start(obj);
		TestUtil.waitFor(() -> grid(a).getCount() == 2);
		assertEquals("真皮女包", name(grid(a), 0));
		assertEquals("帆布鞋", name(grid(a), 1));
	}

	@Test
	public void albumPictureSearchesByImage() throws Exception {
		File pic = File.createTempFile("pic", ".png");
		// The picture is fetched from the test server into a temp file, so the album result can
		// carry a file URI.
		try (InputStream in = new URL(OtherFinals.URL_HEAD + "/static/p2.png").openStream()) {
			Files.write(pic.toPath(), in.readAllBytes());
		}
		SearchActivity a = start(new SearchObj());
		a.findViewById(R.id.iv_camera).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		TestUtil.waitFor(() -> grid(a).getCount() == 1);
		assertEquals("修身牛仔裤 蓝", name(grid(a), 0));

		// the next page is the picture search's (none), not a text search's
		JsonArray products = ShopServer.startOnce().data.getAsJsonArray("products");
		// These ten entries are the same JsonObject added again, so a paged text search would find
		// a second page. The pull still yields the no-data toast and one item.
		for (int i = 0; i < 10; i++) products.add(products.get(0));
		try {
			pull(a.findViewById(R.id.gv_product), -200);
			TestUtil.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, grid(a).getCount());
		} finally {
			while (products.size() > 6) products.remove(6);
		}
	}

	@Test
	public void storeSearchOpensTheStore() {
		SearchObj obj = new SearchObj();
		obj.setSearch_type("store");
		SearchActivity a = start(obj);
		search(a, "男装");
		ListView stores = ((PullToRefreshBase<ListView>) a.findViewById(R.id.lv_store)).getRefreshableView();
		TestUtil.waitFor(() -> stores.getCount() == 2); // the pull header and one store
		assertEquals("宁波男装店", ((TextView) stores.getAdapter().getView(1, null, stores).findViewById(R.id.tv_name)).getText());
		// Position 1 is the store after the pull header. Clicking it opens WebActivity on that
		// store's shop URL.
		stores.performItemClick(null, 1, 1);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("data").endsWith("/m/shop/2/"));
	}
}
