/*
 * Checks that StrParseUtil turns bad numeric text into 0, or into -999999 for isInt, and that
 * getHomePageType follows the stored homepage_url.
 */
package com.yk.zph.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.yk.zph.ShopTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ShopTestRunner.class)
public class StrParseUtilTest {

	@Test
	public void junkGivesZeroOrTheSentinelAndTheHomepageGivesItsType() {
		assertEquals(0f, StrParseUtil.parseFloat(null), 0);
		// Text with non-digit characters gives 0 rather than throwing.
		assertEquals(0f, StrParseUtil.parseFloat("约5件"), 0);
		assertEquals(12.5f, StrParseUtil.parseFloat("12.50"), 0);
		assertEquals(0, StrParseUtil.parseInt(""));
		assertEquals(3, StrParseUtil.parseInt("3"));
		assertEquals(-999999, StrParseUtil.isInt("product"));
		assertEquals(-999999, StrParseUtil.isInt(null));
		assertEquals(15, StrParseUtil.isInt("15"));
		Context ctx = RuntimeEnvironment.getApplication();
		// No homepage_url has been stored yet in this test, so this is the default type.
		assertEquals("1", StrParseUtil.getHomePageType(ctx));
		PrefUtil.setPreferences(ctx, "homepage_url", "http://localhost/app/online_homepage/");
		assertEquals("2", StrParseUtil.getHomePageType(ctx));
		PrefUtil.setPreferences(ctx, "homepage_url", "http://localhost/app/wechat_homepage/");
		assertEquals("1", StrParseUtil.getHomePageType(ctx));
	}
}
