/*
 * Runs BaseAsyncTask against the shop server with a SearchActivity as its context. One test checks
 * that a missing session and an unreachable host each end with the right result and toast. The
 * other checks that a null GET parameter does not break a request. Tasks run on real threads and
 * finish through the main looper, which the call helper idles.
 */
package com.yk.zph.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.internal.$Gson$Types;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.MobileProductListObj;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** BaseAsyncTask's failures and its GET parameters, with the search screen as the app's caller. */
@RunWith(ShopTestRunner.class)
public class BaseAsyncTaskTest {

	private SearchActivity screen;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
		screen = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("data", new SearchObj())).setup().get();
	}

	@Test
	public void failuresReachOnFailWithTheirCall() throws Exception {
		// no session: -2, and a stored user is sent to log in again
		HttpUtil.ClearCookie(screen);
		// An empty stored user is enough for the task to broadcast auto_login.
		PrefUtil.setPreferences(screen, "user", new UserObj());
		BaseModel<?> r = call(new BaseAsyncTask<String>(screen, String.class, InterfaceFinals.REQUEST), map("content", "好"));
		assertEquals("-2", r.getIs_succ());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(screen.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "auto_login".equals(i.getAction())));
		int port;
		// Binding port 0 gets a free port, which is closed again at once, so the request meets a
		// port with nothing listening.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		BaseAsyncTask<ArrayList<MobileProductListObj>> list = new BaseAsyncTask<ArrayList<MobileProductListObj>>(screen,
				$Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, MobileProductListObj.class),
				InterfaceFinals.TXTSEARCH, false);
		// Each call passes a map holding the url first, then the parameter map.
		r = call(list, map("url", "http://localhost:" + port + "/"), map());
		// The failed result still names the interface it was for.
		assertEquals(InterfaceFinals.TXTSEARCH, r.getInfCode());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getLeavesOutNullValues() throws Exception {
		BaseAsyncTask<ArrayList<MobileProductListObj>> list = new BaseAsyncTask<ArrayList<MobileProductListObj>>(screen,
				$Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, MobileProductListObj.class),
				InterfaceFinals.PRODUCTTYPE, false);
		// A relative url is used here. homepage_type maps to null, and the request must still
		// succeed with data.
		BaseModel<ArrayList<MobileProductListObj>> r = call(list, map("url", "/app/client_category_products/1/"), map("homepage_type", null));
		assertEquals("1", r.getIs_succ());
		assertTrue(!r.getDatas().isEmpty());
	}

	@SafeVarargs
	private static <T> BaseModel<T> call(BaseAsyncTask<T> task, HashMap<String, String>... maps) throws Exception {
		task.execute(maps);
		// FINISHED is set only after onPostExecute runs on the main looper, which waitFor idles,
		// so get then returns without blocking.
		TestUtil.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return task.get();
	}

	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		// Takes key, value pairs: an odd count throws ArrayIndexOutOfBoundsException, and a null
		// value is stored as null.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
