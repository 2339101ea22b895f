/*
 * Exercises the screen that completes a WeChat sign-in by attaching a mobile number, against the
 * local ShopServer. Each test opens the activity with a WeChat profile, fills the fields and
 * submits through submitted(). That helper waits for the activity to finish, then reads the stored
 * "user" and requires the login type "wx". One test registers a number the server has never seen,
 * using the code the server issued. The other binds an already registered number: confirming the
 * dialog hides the code row, a wrong password is refused, and the right one is accepted.
 */
package com.yk.zph.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.obj.UserObj;
import com.yk.zph.obj.WxInfoObj;
import com.yk.zph.server.ShopServer;
import com.yk.zph.util.PrefUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class AddWxMsgActivityTest {

	/**
	 * Queried by the tests for issued codes and stored users, so results are checked on the server
	 * side as well as in the app.
	 */
	private final ShopServer server = ShopServer.startOnce();
	private AddWxMsgActivity a;

	@Before
	public void open() {
		Application app = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
		WxInfoObj wx = new WxInfoObj();
		// The nanoTime suffix gives each test an openid that no earlier test submitted.
		wx.setOpenid("wx_open_" + System.nanoTime());
		wx.setNickname("微信用户");
		wx.setHeadimgurl("/static/a1.png");
		a = Robolectric.buildActivity(AddWxMsgActivity.class, new Intent().putExtra("data", wx)).setup().get();
	}

	private void set(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the open id of the user stored by the app, so callers can compare it with the
	 * server's record for the same mobile.
	 */
	private String submitted() {
		a.findViewById(R.id.tv_ok).performClick();
		// Each poll advances the main looper by a second, so posted callbacks can run before the
		// finishing check is repeated.
		TestUtil.waitFor(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return a.isFinishing();
		});
		UserObj user = (UserObj) PrefUtil.getPreferences(a, "user");
		assertEquals("wx", user.getLogin_type());
		return user.getOpen_id();
	}

	@Test
	public void registersNewAccount() {
		// Uses a 135 number with no account and no issued code, so the flow goes down the
		// registration path.
		String mobile = RegisterActivityTest.freshMobile(server, "135");
		set(R.id.et_phone, mobile);
		a.findViewById(R.id.tv_getcode).performClick();
		// The code is read only after the server has recorded one for this number.
		TestUtil.waitFor(() -> server.code(mobile) != null);
		set(R.id.et_code, server.code(mobile));
		set(R.id.et_pswd, TestUtil.PASSWORD);
		String openId = submitted();
		assertEquals(server.user(mobile).open_id, openId);
	}

	@Test
	public void bindsRegisteredMobile() throws Exception {
		String mobile = TestUtil.newUser(a);
		// Clears any stored user, so the user read in submitted() can only come from this binding.
		PrefUtil.setPreferences(a, "user", null);
		set(R.id.et_phone, mobile);
		a.findViewById(R.id.tv_getcode).performClick();
		// Because the number is already registered, asking for a code is expected to bring up a
		// dialog offering to bind instead.
		TestUtil.alert();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该手机号已注册，是否立即绑定？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After binding is confirmed, the code row is hidden and the button reads 确定, so only the
		// password is still needed.
		assertEquals(View.GONE, a.findViewById(R.id.ll_code).getVisibility());
		assertEquals("确定", ((TextView) a.findViewById(R.id.tv_ok)).getText().toString());
		set(R.id.et_pswd, "wrong");
		a.findViewById(R.id.tv_ok).performClick();
		// The wrong password must come back as this toast before the right one is tried.
		TestUtil.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		set(R.id.et_pswd, TestUtil.PASSWORD);
		String openId = submitted();
		assertEquals(server.user(mobile).open_id, openId);
	}
}
