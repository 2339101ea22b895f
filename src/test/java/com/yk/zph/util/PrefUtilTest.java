/*
 * One test stores a user object, a list of strings, a string and a boolean through PrefUtil, reads
 * each back through the getter its callers use, then shows that storing null removes a value.
 */
package com.yk.zph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yk.zph.ShopTestRunner;
import com.yk.zph.obj.UserObj;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ShopTestRunner.class)
public class PrefUtilTest {

	@Test
	public void valuesComeBackAsTheCallersReadThemAndNullClears() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserObj user = new UserObj();
		user.setUser_zh("13800000001");
		PrefUtil.setPreferences(ctx, "user", user);
		PrefUtil.setPreferences(ctx, "history_product", new ArrayList<String>(Arrays.asList("T恤", "牛仔")));
		PrefUtil.setPreferences(ctx, "title_color", "#E4393C");
		PrefUtil.setPreferences(ctx, "isFirst", false);
		// getPreferences returns an Object, so the caller casts it to the type that was stored.
		assertEquals("13800000001", ((UserObj) PrefUtil.getPreferences(ctx, "user")).getUser_zh());
		assertEquals(Arrays.asList("T恤", "牛仔"), PrefUtil.getPreferences(ctx, "history_product"));
		assertEquals("#E4393C", PrefUtil.getStringPreferences(ctx, "title_color"));
		assertEquals("#E4393C", PrefUtil.getPreferences(ctx, "title_color"));
		assertFalse(PrefUtil.getBooleanPreferences(ctx, "isFirst", true));
		// ispay was never stored, so the given default true comes back.
		assertTrue(PrefUtil.getBooleanPreferences(ctx, "ispay", true));
		PrefUtil.setPreferences(ctx, "user", null);
		PrefUtil.setPreferences(ctx, "title_color", null);
		assertNull(PrefUtil.getPreferences(ctx, "user"));
		assertNull(PrefUtil.getPreferences(ctx, "title_color"));
		// Once cleared, the string getter gives an empty string while getPreferences gives null.
		assertEquals("", PrefUtil.getStringPreferences(ctx, "title_color"));
	}
}
