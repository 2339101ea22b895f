/*
 * Opens the picture preview on the second of three pictures and checks that the pager and its dots
 * move together. A long press on a page offers a save; confirming it downloads into
 * OtherFinals.DIR_IMG and shows "下载完成". A short tap on the page closes the activity.
 */
package com.yk.zph.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.obj.PicShowObj;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class PicPreviewActivityTest {

	@Test
	public void pagesFromTappedPictureSavesOnLongPressClosesOnTap() {
		PicShowObj obj = new PicShowObj();
		ArrayList<String> pics = new ArrayList<String>();
		for (String p : new String[]{"p1", "p2", "p5"}) pics.add(OtherFinals.URL_HEAD + "/static/" + p + ".png");
		obj.setPathlist(pics);
		// Index 1 selects the second address, so the pager must start on item 1 with dot 1
		// selected.
		obj.setIndex(1);
		Activity a = Robolectric.buildActivity(PicPreviewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PicPreviewActivity.class).putExtra("data", obj)).setup().get();
		ViewPager vp = a.findViewById(R.id.vp_pic);
		LinearLayout dots = a.findViewById(R.id.ll_dots);
		assertEquals(1, vp.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected());
		// Jumps to the last page without animation; idling the looper lets the page-change
		// handling move the selection to dot 2.
		vp.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(dots.getChildAt(2).isSelected());
		assertFalse(dots.getChildAt(1).isSelected());

		// The first child view held by the pager is used for both the long press and the tap
		// below.
		View page = vp.getChildAt(0);
		page.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		// At least one file must exist in the image directory after the download.
		assertTrue(new File(OtherFinals.DIR_IMG).list().length > 0);

		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point form a tap; a second of looper time lets
		// any delayed tap handling run before the finishing check.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(a.isFinishing());
	}
}
