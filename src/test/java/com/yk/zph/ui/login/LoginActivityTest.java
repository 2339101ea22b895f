/*
 * Tests the mobile login screen. open() stores the title colour and builds the activity, and
 * type() fills the phone and password fields and taps login. A successful login must store the
 * user with login type "mobile", set the JPush alias and send a "user_state" broadcast with data
 * true. Local input checks and a server rejection must leave no user stored. The last test covers
 * the password visibility toggle and the WeChat button.
 */
package com.yk.zph.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.obj.UserObj;
import com.yk.zph.util.PrefUtil;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class LoginActivityTest {

	private LoginActivity open() {
		Application app = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(LoginActivity a, String phone, String pswd) {
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_pswd)).setText(pswd);
		a.findViewById(R.id.tv_login).performClick();
	}

	@Test
	public void loginStoresUserAndBroadcasts() {
		LoginActivity a = open();
		type(a, "13800000001", TestUtil.PASSWORD);
		// The activity finishes only after a successful reply, so waiting on isFinishing covers
		// the network round trip.
		TestUtil.waitFor(a::isFinishing);
		UserObj user = (UserObj) PrefUtil.getPreferences(a, "user");
		assertEquals("13800000001", user.getUser_zh());
		assertEquals("mobile", user.getLogin_type());
		assertEquals("1", JPushInterface.alias);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, since other broadcasts may have been sent before the
		// login one.
		assertEquals("user_state", sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getBooleanExtra("data", false));
	}

	@Test
	public void checksAndErrorsSaySo() {
		LoginActivity a = open();
		// The input checks raise their toasts at once, so they are asserted directly; only the
		// server reply at the wrong password needs waitFor.
		type(a, "", TestUtil.PASSWORD);
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		type(a, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// 31 characters, one more than the 30 the toast allows.
		type(a, "13800000001", "1234567890123456789012345678901");
		assertEquals("请输入30位以内的密码", ShadowToast.getTextOfLatestToast());
		type(a, "13800000001", "wrong");
		TestUtil.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// A refused login must not store a user.
		assertEquals(null, PrefUtil.getPreferences(a, "user"));
	}

	@Test
	public void eyeAndWeChatButton() {
		LoginActivity a = open();
		EditText pswd = a.findViewById(R.id.et_pswd);
		// The first tap shows the password as visible text, and the second tap masks it again.
		a.findViewById(R.id.iv_show_pswd).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pswd.getInputType());
		a.findViewById(R.id.iv_show_pswd).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pswd.getInputType());
		a.findViewById(R.id.iv_login_wchat).performClick();
		// The WeChat button only shows this toast when no WeChat client is installed.
		assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
	}
}
