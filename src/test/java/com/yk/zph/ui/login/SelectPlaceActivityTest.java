/*
 * Checks the province and city picker. The test waits for three provinces to load and confirms
 * that the confirm button complains until both a province and a city are chosen. Picking a
 * province must fill the city list with two entries. After the first province and the second city
 * are chosen, the activity must return RESULT_OK with a serialized map holding both ids and names.
 */
package com.yk.zph.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.TestUtil;
import com.yk.zph.util.PrefUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
public class SelectPlaceActivityTest {

	@Test
	@SuppressWarnings("unchecked")
	public void choosesProvinceAndCity() {
		Application app = RuntimeEnvironment.getApplication();
		PrefUtil.setPreferences(app, "title_color", app.getString(R.string.style));
		SelectPlaceActivity a = Robolectric.buildActivity(SelectPlaceActivity.class).setup().get();
		ListView provinces = a.findViewById(R.id.lv_province), cities = a.findViewById(R.id.lv_city);
		// Provinces load after setup, so the test waits for all three before clicking.
		TestUtil.waitFor(() -> provinces.getCount() == 3);
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		// No row view is passed; only the position and id drive the selection.
		provinces.performItemClick(null, 0, 0);
		assertEquals(2, cities.getCount());
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		cities.performItemClick(null, 1, 1);
		a.findViewById(R.id.tv_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result travels as a serializable Map under "data", which is why the cast is
		// unchecked.
		Map<String, Object> map = (Map<String, Object>) shadowOf(a).getResultIntent().getSerializableExtra("data");
		assertEquals(330000, ((Integer) map.get("provinceId")).intValue());
		assertEquals("浙江省", map.get("provinceName"));
		assertEquals(330200, ((Integer) map.get("cityId")).intValue());
		assertEquals("宁波市", map.get("cityName"));
	}
}
