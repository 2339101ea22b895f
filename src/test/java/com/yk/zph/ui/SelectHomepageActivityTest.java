/*
 * Checks the homepage picker screen. It gets the list of homepage choices from the test server's
 * "homepages" data and passes it to the activity, then checks two things: tapping a choice saves
 * that choice's url and opens the home screen, and the skip link opens the home screen without a
 * choice.
 */
package com.yk.zph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.obj.StartAdObj;
import com.yk.zph.server.ShopServer;
import com.yk.zph.util.PrefUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ShopTestRunner.class)
public class SelectHomepageActivityTest {

	/** A homepage tap stores its url and opens home; skip opens home. */
	@Test
	public void tapStoresHomepageAndSkipOpensHome() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Gson needs the TypeToken to build a typed ArrayList of StartAdObj from the server's JSON
		// array; a plain class literal would lose the element type.
		ArrayList<StartAdObj> list = new Gson().fromJson(ShopServer.startOnce().data.get("homepages"),
				new TypeToken<ArrayList<StartAdObj>>() {}.getType());
		// The list goes in under the "data" key, the same extra key the other activities in these
		// tests read their input from.
		Intent intent = new Intent(ctx, SelectHomepageActivity.class).putExtra("data", list);
		SelectHomepageActivity activity = Robolectric.buildActivity(SelectHomepageActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.gv_pic);
		// The grid shows one cell per entry, so the server fixture must hold exactly two
		// homepages.
		assertEquals(2, grid.getCount());
		// Position 1 is the second homepage. Its url is stored exactly as the server sends it, a
		// path with no host, which the next assertion checks.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("/app/online_homepage/", PrefUtil.getStringPreferences(ctx, "homepage_url"));
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The first activity is already finishing, so a new one is built from the same intent to
		// test the skip link.
		activity = Robolectric.buildActivity(SelectHomepageActivity.class, intent).setup().get();
		activity.findViewById(R.id.tv_jump).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
