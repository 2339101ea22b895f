/*
 * Tests RequstActivity, the feedback form. open() builds a fresh page before each test, and send()
 * fills the content and contact fields and taps the right-hand title button. A complete form with
 * a logged-in user reaches the server's feedback list and finishes the page. Blank fields are
 * refused with toasts, and a complete form with no user created in the test opens LoginActivity.
 */
package com.yk.zph.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.server.ShopServer;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class RequstActivityTest {

	private RequstActivity a;

	@Before
	public void open() {
		Application app = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
		a = Robolectric.buildActivity(RequstActivity.class).setup().get();
	}

	private void send(String content, String qq) {
		((EditText) a.findViewById(R.id.et_content)).setText(content);
		((EditText) a.findViewById(R.id.et_phone_qq)).setText(qq);
		a.findViewById(R.id.tv_right).performClick();
	}

	@Test
	public void feedbackReachesServer() throws Exception {
		// The user is created after the page is built, so the page reads it when send is tapped.
		String mobile = TestUtil.newUser(a);
		send("希望多上新款", "10001");
		TestUtil.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, a.isFinishing());
		assertEquals("希望多上新款", ShopServer.startOnce().user(mobile).feedback.get(0).get("content"));
	}

	@Test
	public void missingFieldsOrUserSaySo() {
		// Content made only of a space is refused just like empty content.
		send(" ", "10001");
		assertEquals("请输入您的反馈", ShadowToast.getTextOfLatestToast());
		send("好", "");
		assertEquals("请输入您的QQ号", ShadowToast.getTextOfLatestToast());
		// Both fields are filled, but no user was created in this test, so the send goes to the
		// login page.
		send("好", "10001");
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
