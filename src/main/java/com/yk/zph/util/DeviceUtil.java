/*
 * Device helpers: hiding the soft keyboard for a view's window, and reading the app's version name
 * from the package manager.
 */
package com.yk.zph.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备相关
 */
public final class DeviceUtil {

	public static void hideKeyboard(Context ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for the window the given view is attached to.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 当前版本号(versionName)
	 */
	public static String getVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					0).versionName;
		} catch (Exception e) {
			// Any lookup failure gives an empty string rather than null.
			return "";
		}
	}
}
