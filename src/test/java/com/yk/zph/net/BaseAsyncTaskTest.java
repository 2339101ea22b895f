package com.yk.zph.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.obj.AboutUsObj;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.MobileProductListObj;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.fragment.HomeFragment;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The call forms of BaseAsyncTask and its hand-over, with the search screen as the app's caller. */
@RunWith(ShopTestRunner.class)
public class BaseAsyncTaskTest {

	private static final Type LIST = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
			MobileProductListObj.class);

	private SearchActivity screen;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
		screen = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("data", new SearchObj())).setup().get();
	}

	@Test
	public void callFormsReachTheServerAndTheScreen() throws Exception {
		GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gv_product)).getRefreshableView();
		assertEquals("[2, 3]", ids(call(list(InterfaceFinals.TXTSEARCH),
				map("product_name", "牛仔", "start_num", "0", "numbers", "10"))));
		assertEquals(2, grid.getAdapter().getCount());
		// two maps: GET on the "url" path under URL_HEAD, the second map's values merged in
		assertEquals("[1]", ids(call(list(InterfaceFinals.PRODUCTTYPE),
				map("url", "/app/client_category_products/1/", "start_num", "0"), map("numbers", "1"))));
		assertEquals(1, grid.getAdapter().getCount());
		File img = File.createTempFile("pic", ".png");
		try (InputStream in = new URL(OtherFinals.URL_HEAD + "/static/p2.png").openStream()) {
			Files.write(img.toPath(), in.readAllBytes());
		}
		assertEquals("[2]", ids(call(list(InterfaceFinals.IMGSEARCH),
				map("start_num", "0", "numbers", "10"), map("product_image", img.getPath()))));
		// a String type gets the raw JSON of datas
		TestUtil.login(screen, "13800000001");
		BaseModel<String> pay = call(new BaseAsyncTask<String>(screen, String.class, InterfaceFinals.WX_PAY, false),
				map("serial_no", "B1001", "payment", "1"));
		assertEquals("B1001", JsonParser.parseString(pay.getDatas()).getAsJsonObject().get("batch_no").getAsString());
	}

	@Test
	public void failuresReachOnFailWithTheirCall() throws Exception {
		BaseModel<?> r = call(new BaseAsyncTask<UserObj>(screen, UserObj.class, InterfaceFinals.LOGIN),
				map("username", "13800000001", "password", "wrong"));
		assertEquals(InterfaceFinals.LOGIN, r.getInfCode());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// no session: -2, and a stored user is sent to log in again
		HttpUtil.ClearCookie(screen);
		PrefUtil.setPreferences(screen, "user", new UserObj());
		r = call(new BaseAsyncTask<String>(screen, String.class, InterfaceFinals.REQUEST), map("content", "好"));
		assertEquals("-2", r.getIs_succ());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(screen.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "auto_login".equals(i.getAction())));
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		expectFail("网络连接失败", map("url", "http://localhost:" + port + "/"));
		expectFail("数据解析失败", map("url", "/static/p2.png"));
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		expectFail("网络不可用", map());
	}

	@Test
	public void aFragmentsCallGoesToTheFragment() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestUtil.waitFor(() -> !PrefUtil.getStringPreferences(home, "hot_line").isEmpty());
		PrefUtil.setPreferences(home, "hot_line", null);
		HashMap<String, String> p = map("v_site_id", home.getString(R.string.site_id));
		call(new BaseAsyncTask<AboutUsObj>(home, AboutUsObj.class, InterfaceFinals.ABOUT_US_MOBLIE, false), p);
		assertEquals("", PrefUtil.getStringPreferences(home, "hot_line"));
		BaseAsyncTask<AboutUsObj> task = new BaseAsyncTask<AboutUsObj>(home, AboutUsObj.class,
				InterfaceFinals.ABOUT_US_MOBLIE, false);
		task.setFragment((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content));
		call(task, p);
		assertEquals("400-800-1234", PrefUtil.getStringPreferences(home, "hot_line"));
	}

	private void expectFail(String msg, HashMap<String, String> first) throws Exception {
		assertEquals(InterfaceFinals.TXTSEARCH, call(list(InterfaceFinals.TXTSEARCH), first, map()).getInfCode());
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
	}

	private BaseAsyncTask<ArrayList<MobileProductListObj>> list(InterfaceFinals inf) {
		return new BaseAsyncTask<ArrayList<MobileProductListObj>>(screen, LIST, inf, false);
	}

	@SafeVarargs
	private static <T> BaseModel<T> call(BaseAsyncTask<T> task, HashMap<String, String>... maps) throws Exception {
		task.execute(maps);
		TestUtil.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return task.get();
	}

	private static String ids(BaseModel<ArrayList<MobileProductListObj>> r) {
		ArrayList<String> ids = new ArrayList<String>();
		for (MobileProductListObj p : r.getDatas()) {
			ids.add(p.getId());
		}
		return ids.toString();
	}

	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
