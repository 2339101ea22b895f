package com.yk.zph.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用市场
 */
public final class MarketUtils {

	/**
	 * 打开应用市场的应用详情页，marketPkg 为空时由系统选择市场
	 */
	public static void launchAppDetail(Context ctx, String appPkg,
			String marketPkg) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPkg));
			if (!TextUtils.isEmpty(marketPkg)) {
				// setPackage limits the intent to that store app; with no package, the system
				// picks a store or asks the user.
				intent.setPackage(marketPkg);
			}
			// NEW_TASK lets a non-activity context start the screen. If no store handles the
			// intent, the exception is caught and only logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
