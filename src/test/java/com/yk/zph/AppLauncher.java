/*
 * Robolectric test that starts the app from its launcher intent and follows each activity it
 * starts, tapping through screens that wait, until HomeActivity is reached or 300 rounds pass.
 * Each round sleeps 20 ms of real time for request threads. It then advances the main looper by
 * 100 ms of scheduler time so that delayed posts fire.
 */
package com.yk.zph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches LoadingActivity as Android would, runs the clock, taps
 * through the first-run guide and the homepage choice, until HomeActivity shows, saving each
 * screen it reached as a PNG under target/screens/.
 */
@RunWith(ShopTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		for (int i = 0; i < 300 && !(activity instanceof HomeActivity); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			// The current screen is captured first, then the started activity is built from the
			// class named in its intent, with that intent.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				save(activity);
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			} else if (i % 20 == 19) {
				userStep(activity);
			}
		}
		// One more second lets the last screen load before its picture is taken.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		save(activity);
		if (!(activity instanceof HomeActivity)) {
			throw new AssertionError("HomeActivity did not show");
		}
	}

	/** What a user does on the screens that wait for one: the guide's last page, a homepage. */
	private static void userStep(Activity activity) {
		ViewPager guide = activity.findViewById(R.id.vp_loading);
		if (guide != null && guide.getVisibility() == View.VISIBLE) {
			// Moves to the last guide page and clicks the pager's last child, as
			// LoadingActivityTest does.
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			ShadowLooper.idleMainLooper();
			guide.getChildAt(guide.getChildCount() - 1).performClick();
		}
		GridView homepages = activity.findViewById(R.id.gv_pic);
		if (homepages != null && homepages.getCount() > 0) {
			// Taps the first homepage in the grid.
			homepages.performItemClick(homepages.getChildAt(0), 0, 0);
		}
	}

	private static void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// One file per activity class, so a class shown twice keeps only its later screen.
		try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
