/*
 * Tests the mine tab of HomeActivity. For a logged-in user it shows order counts, favourites,
 * points and the phone number, and it opens order and address pages. When logged out, its entries
 * open LoginActivity. It follows "user_state" broadcasts when the user logs in or out. User data
 * is seeded directly on the shared test server before the tab loads.
 */
package com.yk.zph.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.server.ShopServer;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.ShoppingWebActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.util.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ShopTestRunner.class)
public class MineFragmentTest {

	private final ShopServer server = ShopServer.startOnce();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void colour() {
		// Every test needs the title colour stored before HomeActivity is created, just as a first
		// start would have stored it.
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
	}

	private HomeActivity mine() {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		a.findViewById(R.id.tv_mine).performClick();
		// The tab is ready when its list of added entries holds three children.
		TestUtil.waitFor(() -> ((LinearLayout) a.findViewById(R.id.ll_add)).getChildCount() == 3);
		// Drains every intent started while opening, so tap() sees only the intent its own click
		// started.
		while (shadowOf(a).getNextStartedActivity() != null) {
			// drop what the home tab started
		}
		return a;
	}

	private static String text(HomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent tap(HomeActivity a, View v) {
		// Returns null if the click started nothing.
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsUserCentreAndOpensPages() throws Exception {
		String mobile = TestUtil.newUser(app);
		ShopServer.User u = server.user(mobile);
		u.favs.add("1");
		u.jifen = 7;
		// 100 orders to pay and 3 to ship: the pay count is over 99 and is shown as "99+", while
		// the ship count shows as "3".
		for (int i = 0; i < 103; i++) {
			Map<String, String> o = new HashMap<String, String>();
			o.put("batch_no", "M" + i);
			o.put("state", i < 100 ? "pay" : "ship");
			u.orders.add(o);
		}
		HomeActivity a = mine();
		TestUtil.waitFor(() -> "99+".equals(text(a, R.id.tv_pay_num)));
		assertEquals("3", text(a, R.id.tv_send_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_send_num).getVisibility());
		// A status with no orders hides its count but keeps its space, so it is INVISIBLE rather
		// than GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_arrive_num).getVisibility());
		// Each count sits on a line above its label, separated by a newline.
		assertEquals("1\n收藏商品", text(a, R.id.tv_product_num));
		assertEquals("7\n我的积分", text(a, R.id.tv_store_num));
		assertEquals(mobile, text(a, R.id.tv_phone));
		// The to-pay entry opens ShoppingWebActivity on the orders url filtered by state=pay.
		Intent web = tap(a, a.findViewById(R.id.rl_to_pay));
		assertEquals(ShoppingWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(true, web.getStringExtra("data").endsWith("/app/orders/?state=pay"));
		// The third added entry opens the address page.
		web = tap(a, ((LinearLayout) a.findViewById(R.id.ll_add)).getChildAt(2));
		assertEquals(true, web.getStringExtra("data").endsWith("/app/address/"));
	}

	@Test
	public void loggedOutOpensLoginUntilUserStateBroadcast() throws Exception {
		HomeActivity a = mine();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_to_login).getVisibility());
		// Each of these three entries opens LoginActivity while no user is logged in.
		for (int id : new int[] {R.id.tv_to_login, R.id.tv_product_num, R.id.rl_to_send}) {
			assertEquals(LoginActivity.class.getName(), tap(a, a.findViewById(id)).getComponent().getClassName());
		}
		String mobile = TestUtil.newUser(app);
		// A new user existing is not enough. The tab only refreshes when the "user_state"
		// broadcast arrives, and then it shows zero points and the phone number.
		a.sendBroadcast(new Intent("user_state").putExtra("data", true));
		TestUtil.waitFor(() -> "0\n我的积分".equals(text(a, R.id.tv_store_num)) && a.findViewById(R.id.tv_phone).isShown());
		assertEquals(mobile, text(a, R.id.tv_phone));
		// The stored user is removed before the logout broadcast, so the tab goes back to the
		// login prompt.
		PrefUtil.setPreferences(a, "user", null);
		a.sendBroadcast(new Intent("user_state").putExtra("data", false));
		TestUtil.waitFor(() -> a.findViewById(R.id.tv_to_login).isShown());
	}
}
