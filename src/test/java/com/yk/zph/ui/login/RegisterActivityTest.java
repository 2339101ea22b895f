/*
 * Tests registration against the local ShopServer with the "isarea" preference set. freshMobile
 * supplies numbers the server has not seen, fill types all three fields, and drag scrolls a picker
 * wheel with synthetic touches. The main test requests a code and follows its 60-second countdown,
 * then picks a region twice through the picker dialog. It then registers and checks the server
 * record, the stored user, a "user_state" broadcast, and that a login screen opened earlier also
 * finishes. Other tests cover the input toasts, the agreement checkbox, a wrong code and the
 * agreement page.
 */
package com.yk.zph.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.obj.UserObj;
import com.yk.zph.server.ShopServer;
import com.yk.zph.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class RegisterActivityTest {

	private final ShopServer server = ShopServer.startOnce();
	private RegisterActivity a;

	@Before
	public void open() {
		Application app = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
		PrefUtil.setPreferences(app, "isarea", true);
		a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/** A mobile the server has neither registered nor sent a code to. */
	static String freshMobile(ShopServer server, String head) {
		// Counts up from 1 with the number zero-padded to eight digits, so head "137" and n = 1
		// give "13700000001"; the first number with no user and no code wins.
		for (int n = 1;; n++) {
			String mobile = String.format(head + "%08d", n);
			if (server.user(mobile) == null && server.code(mobile) == null) {
				return mobile;
			}
		}
	}

	private void fill(String phone, String code, String pswd) {
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_code)).setText(code);
		((EditText) a.findViewById(R.id.et_pswd)).setText(pswd);
	}

	/**
	 * Sends a down at y = 100, four moves each a quarter of dy further up, then an up at 100 - dy;
	 * with dy = 40 the moves land at 90, 80, 70 and 60. The second of looper time afterwards lets
	 * the wheel settle.
	 */
	private static void drag(View wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		List<MotionEvent> events = new ArrayList<MotionEvent>();
		events.add(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		for (int i = 1; i <= 4; i++) {
			events.add(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 - dy * i / 4f, 0));
		}
		events.add(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 - dy, 0));
		for (MotionEvent e : events) {
			wheel.dispatchTouchEvent(e);
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void registerWithCodeAndRegion() {
		String mobile = freshMobile(server, "137");
		fill(mobile, "", "");
		TextView getcode = a.findViewById(R.id.tv_getcode);
		getcode.performClick();
		TestUtil.waitFor(() -> "验证码已发送至您的手机".equals(ShadowToast.getTextOfLatestToast()));
		// One second after the toast the countdown has ticked, so the label ends in 秒 and the
		// button is disabled.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(getcode.getText().toString().endsWith("秒"));
		assertFalse(getcode.isClickable());
		// Sixty more seconds run the countdown out and restore the original label.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("获取验证码", getcode.getText().toString());

		a.findViewById(R.id.ll_area).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Submitting without scrolling takes the default selection shown in the assertion.
		dialog.findViewById(R.id.btnSubmit).performClick();
		TextView area = a.findViewById(R.id.tv_area);
		assertEquals("浙江省 杭州市 上城区", area.getText().toString());
		a.findViewById(R.id.ll_area).performClick();
		// The wheel is taken from the earlier dialog object, so this relies on the second tap
		// showing that same dialog again.
		View province = dialog.findViewById(R.id.wv_year);
		// The distance is 2.4 times 16sp converted to pixels; the assertion below expects it to
		// move the province to 江苏省, with the city and district following to 南京市 and 玄武区.
		drag(province, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				province.getResources().getDisplayMetrics()) * 2.4f));
		dialog.findViewById(R.id.btnSubmit).performClick();
		assertEquals("江苏省 南京市 玄武区", area.getText().toString());

		// The login screen is built before registering so that the end of the test can check that
		// registration also finishes it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Uses the code the server issued to this number during the countdown part above.
		fill(mobile, server.code(mobile), TestUtil.PASSWORD);
		a.findViewById(R.id.tv_register).performClick();
		TestUtil.waitFor(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return a.isFinishing();
		});
		assertEquals("南京市", server.user(mobile).city);
		UserObj user = (UserObj) PrefUtil.getPreferences(a, "user");
		assertEquals(mobile, user.getUser_zh());
		assertEquals("江苏省", user.getProvince());
		List<String> actions = new ArrayList<String>();
		// All broadcast actions are collected, since "user_state" need not be the last one sent.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		assertTrue(actions.contains("user_state"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void checksSayWhatIsMissing() {
		String mobile = freshMobile(server, "137");
		// Each row is phone, code, password and the expected toast; each row is checked right
		// after its click because these checks do not reach the server.
		String[][] cases = {{"", "1", "1", "请输入手机号"}, {"1380000000", "1", "1", "请输入11位手机号"},
				{mobile, "", "1", "请输入验证码"}, {mobile, "1", "", "请输入密码"},
				{mobile, "1", "1234567890123456789012345678901", "请输入30位以内的密码"}};
		for (String[] c : cases) {
			fill(c[0], c[1], c[2]);
			a.findViewById(R.id.tv_register).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		fill(mobile, "000000", "1");
		// The agreement starts checked, so this tap unchecks it and registration is refused.
		a.findViewById(R.id.ll_check).performClick();
		a.findViewById(R.id.tv_register).performClick();
		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		// Re-checking lets the request reach the server, which rejects the code 000000.
		a.findViewById(R.id.ll_check).performClick();
		a.findViewById(R.id.tv_register).performClick();
		TestUtil.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code must leave no account on the server.
		assertEquals(null, server.user(mobile));
		fill("1380000000", "", "");
		a.findViewById(R.id.tv_getcode).performClick();
		// Code requests check the phone length too, before anything is sent.
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agreementShowsAsPage() {
		// Retaps until a started intent carries a "data" string, because the agreement text may
		// not be available on the first taps.
		TestUtil.waitFor(() -> {
			a.findViewById(R.id.tv_protocol).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			return next != null && next.getStringExtra("data") != null;
		});
		// getNextStartedActivity consumed the intent checked in the loop, so a fresh tap is needed
		// to get one for ProtocolActivity.
		a.findViewById(R.id.tv_protocol).performClick();
		ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		String url = shadowOf((WebView) p.findViewById(R.id.wv_webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/app/agreement/"));
	}
}
