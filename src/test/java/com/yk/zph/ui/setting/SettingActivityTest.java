/*
 * Robolectric tests drive SettingActivity against a ShopServer shared by the whole JVM. Each test
 * builds the activity with open(), clicks a row by view id, and checks the intent, dialog, toast,
 * label or stored preference that results. Dialogs are answered with confirm(). The server's data
 * and the cache folder outlive a single test, so a test that touches them clears or restores them.
 */
package com.yk.zph.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.server.ShopServer;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class SettingActivityTest {

	/**
	 * startOnce builds the server only on its first call in the JVM, so every test instance gets
	 * the same server and the same data object.
	 */
	private final ShopServer server = ShopServer.startOnce();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void colour() {
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
	}

	private SettingActivity open() {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and accept clicks.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns and gives null when the click started
	 * nothing, so taps must be checked in the order they happen.
	 */
	private static Intent tap(SettingActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void confirm() {
		// Running the main looper after the click lets work posted by the click finish before the
		// asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rowsOpenTheirPages() {
		PrefUtil.setPreferences(app, "hot_line", "400-800-1234");
		SettingActivity a = open();
		Intent dial = tap(a, R.id.ll_call);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
		assertEquals(RequstActivity.class.getName(), tap(a, R.id.tv_requst).getComponent().getClassName());
		// This check must come before about_us is stored, because with no about URL the row opens
		// AboutActivity rather than WebActivity.
		assertEquals(AboutActivity.class.getName(), tap(a, R.id.tv_about).getComponent().getClassName());
		PrefUtil.setPreferences(app, "about_us", "http://localhost/app/about/");
		Intent about = tap(a, R.id.tv_about);
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("http://localhost/app/about/", about.getStringExtra("data"));
		assertEquals("market://details?id=com.yk.zph", tap(a, R.id.tv_appraise).getDataString());
		assertEquals(View.GONE, a.findViewById(R.id.tv_exit).getVisibility());
	}

	@Test
	public void cacheSizeAndClear() throws Exception {
		File dir = new File(OtherFinals.DIR_CACHE, "img");
		// the cache folder is the same for every test in this JVM: start it empty
		if (new File(OtherFinals.DIR_CACHE).exists()) {
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(new File(OtherFinals.DIR_CACHE).toPath())) {
				// Reverse order deletes each folder's files before the folder itself, since
				// File.delete fails on a non-empty directory.
				files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
			// Exactly 3 × 1024 zero bytes, so the label reads 3KB.
			out.write(new byte[3 * 1024]);
		}
		SettingActivity a = open();
		TextView size = a.findViewById(R.id.tv_clear_size);
		assertEquals("3KB", size.getText().toString());
		a.findViewById(R.id.ll_clear).performClick();
		confirm();
		// The size label is only read after the success toast has shown.
		TestUtil.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0B", size.getText().toString());
		assertFalse(dir.exists());
	}

	@Test
	public void versionCheck() {
		SettingActivity a = open();
		a.findViewById(R.id.ll_version).performClick();
		TestUtil.alert();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查到新版本,是否确认更新?", shadowOf(dialog).getMessage().toString());
		confirm();
		// Only the end of the link is checked, because the host part carries the server's port,
		// which is chosen fresh on each run.
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("/static/zph.apk"));
		JsonObject version = server.data.getAsJsonObject("version");
		// Lowering the server's version_no to 1.0.0 makes its has_update false for the version the
		// app sends; the finally block puts 1.1.0 back because later tests share this data.
		version.addProperty("version_no", "1.0.0");
		try {
			a.findViewById(R.id.ll_version).performClick();
			TestUtil.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			version.addProperty("version_no", "1.1.0");
		}
	}

	@Test
	public void logoutClearsUserAndCookies() throws Exception {
		TestUtil.newUser(app);
		SettingActivity a = open();
		a.findViewById(R.id.tv_exit).performClick();
		confirm();
		assertTrue(a.isFinishing());
		assertNull(PrefUtil.getPreferences(app, "user"));
		assertEquals("", HttpUtil.getSESSIONID(app));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("user_state", sent.get(0).getAction());
		assertFalse(sent.get(0).getBooleanExtra("data", true));
	}
}
