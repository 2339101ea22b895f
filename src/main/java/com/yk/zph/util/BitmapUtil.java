/*
 * Writes a bitmap to a file as a JPEG at full quality and reports success as a boolean.
 */
package com.yk.zph.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/**
 * 图片保存
 */
public final class BitmapUtil {

	/**
	 * 把图片以 JPEG 保存到 filePath，成功返回 true
	 */
	public static boolean saveBitmap2file(Bitmap bm, String filePath) {
		if (bm == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			// Quality 100 is the highest JPEG setting. The result is false when compress fails or
			// when any exception, such as a bad path, is thrown.
			boolean ok = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
