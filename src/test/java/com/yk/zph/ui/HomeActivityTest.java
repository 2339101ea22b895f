/*
 * Robolectric tests of HomeActivity against the shop server. They cover the bottom tabs and the
 * fragments they show, the double back press to exit timed on the scheduler's clock, and the
 * auto_login broadcast that renews the session. Each test builds the activity through setup, so it
 * is created, started and resumed, and reads state after idling the main looper.
 */
package com.yk.zph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.ui.fragment.GroupFragment;
import com.yk.zph.ui.fragment.HomeFragment;
import com.yk.zph.ui.fragment.MineFragment;
import com.yk.zph.ui.fragment.ShoppingFragment;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.util.PrefUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class HomeActivityTest {

	/**
	 * Idles the main looper first so pending fragment transactions are applied. It then returns
	 * the first added fragment that is not hidden, or null if there is none.
	 */
	public static Fragment shown(HomeActivity activity) {
		ShadowLooper.idleMainLooper();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** The tabs: one selected at a time, each with its page; the cart asks for login first. */
	@Test
	public void tabsShowTheirPages() {
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "key_video_path", new HashMap<String, String>());
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home data arrives from the server on another thread, so the test waits for it before
		// checking the home page.
		TestUtil.waitFor(() -> activity.getHomeData() != null);
		assertTrue(shown(activity) instanceof HomeFragment);
		assertEquals(View.VISIBLE, activity.tv_group.getVisibility());

		activity.tv_type.performClick();
		Fragment type = shown(activity);
		assertEquals("分类", ((TextView) type.getView().findViewById(R.id.tv_title)).getText().toString());
		assertTrue(activity.tv_type.isSelected() && !activity.tv_home.isSelected());

		activity.tv_shopping.performClick();
		// With no stored user, the cart tab starts LoginActivity for a result instead of
		// switching, and the type tab stays selected.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(activity.tv_type.isSelected() && !activity.tv_shopping.isSelected());

		activity.tv_group.performClick();
		assertTrue(shown(activity) instanceof GroupFragment);
		activity.tv_mine.performClick();
		assertTrue(shown(activity) instanceof MineFragment);
		assertTrue(activity.tv_mine.isSelected() && !activity.tv_group.isSelected() && !activity.tv_type.isSelected());
		activity.tv_home.performClick();
		assertTrue(shown(activity) instanceof HomeFragment);
		assertFalse(shown(activity) instanceof ShoppingFragment);
	}

	/** Back once says press again; a second press after 2 s only says it again; within 2 s it leaves. */
	@Test
	@Config(instrumentedPackages = "com.yk.zph.ui.HomeActivity") // its System.currentTimeMillis follows the scheduler
	public void backTwiceWithinTwoSecondsLeaves() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS); // the clock starts near 0, a device's never does
		activity.dispatchKeyEvent(back);
		assertEquals(activity.getString(R.string.pressAgain), ShadowToast.getTextOfLatestToast());
		// 2500 ms after the first press is past the 2 s window, so this press only repeats the
		// toast and restarts the window.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		activity.dispatchKeyEvent(back);
		assertFalse(activity.isFinishing());
		// 1500 ms after the second press falls inside the window, so the activity finishes and the
		// process is killed.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** auto_login logs the stored user in again: the app holds a new session. */
	@Test
	public void autoLoginLogsInAgain() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Logs in and stores the user before HomeActivity exists, so the stored user is there for
		// the re-login.
		TestUtil.login(ctx, "13800000002");
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Clearing the cookie empties the session, so the wait below passes only once a new
		// session id is held.
		HttpUtil.ClearCookie(ctx);
		activity.sendBroadcast(new Intent("auto_login"));
		TestUtil.waitFor(() -> !HttpUtil.getSESSIONID(ctx).isEmpty());
	}
}
