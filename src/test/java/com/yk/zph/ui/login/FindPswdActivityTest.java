/*
 * Drives password recovery against the local ShopServer. The say() helper clicks a view and waits
 * until the latest toast matches the expected text. One test resets a registered user's password
 * with the code the server issued, then checks that the server now stores the new password. The
 * other walks through the validation messages in order: empty phone, a ten-digit phone, missing
 * code, unregistered number, missing password, and a password that is too long.
 */
package com.yk.zph.ui.login;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.server.ShopServer;
import com.yk.zph.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class FindPswdActivityTest {

	private final ShopServer server = ShopServer.startOnce();
	private FindPswdActivity a;

	@Before
	public void open() {
		Application app = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
		a = Robolectric.buildActivity(FindPswdActivity.class).setup().get();
	}

	private void set(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls rather than asserting once, because some of these toasts only appear after a server
	 * reply.
	 */
	private void say(int click, String toast) {
		a.findViewById(click).performClick();
		TestUtil.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetsPasswordWithCode() throws Exception {
		String mobile = TestUtil.newUser(a);
		set(R.id.et_phone, mobile);
		say(R.id.tv_getcode, "验证码已发送至您的手机");
		set(R.id.et_code, server.code(mobile));
		// A valid code moves the screen on to the ll_change section that holds the new-password
		// field.
		a.findViewById(R.id.tv_next).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_change).getVisibility());
		set(R.id.et_pswd, "654321");
		say(R.id.tv_check, "找回密码成功");
		assertEquals(true, a.isFinishing());
		// The server record confirms that the new password was actually sent, not just accepted on
		// screen.
		assertEquals("654321", server.user(mobile).password);
	}

	@Test
	public void checksSayWhatIsMissing() {
		set(R.id.et_phone, "");
		say(R.id.tv_getcode, "请输入手机号");
		set(R.id.et_phone, "1380000000");
		say(R.id.tv_next, "请输入11位手机号");
		set(R.id.et_phone, RegisterActivityTest.freshMobile(server, "136"));
		say(R.id.tv_next, "请输入验证码");
		// The fresh number passes the format checks but has no account, so the code request is
		// refused.
		say(R.id.tv_getcode, "该手机号未注册");
		set(R.id.et_code, "123456");
		// Next is clicked with a made-up code so that the password checks on tv_check can be
		// reached.
		a.findViewById(R.id.tv_next).performClick();
		say(R.id.tv_check, "请输入密码");
		set(R.id.et_pswd, "1234567890123456789012345678901");
		say(R.id.tv_check, "请输入30位以内的密码");
	}
}
