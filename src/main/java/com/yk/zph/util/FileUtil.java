/*
 * Reads a whole text asset into memory in 4 KB chunks and decodes it as UTF-8.
 */
package com.yk.zph.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 文件读取
 */
public final class FileUtil {

	/**
	 * 读取 assets 中的文本文件，失败时返回空字符串
	 */
	public static String readAssets(Context ctx, String assetName) {
		try {
			InputStream in = ctx.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at the end of the stream, and each chunk writes only the len bytes
			// actually read.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any error, such as a missing asset, returns an empty string, so callers cannot tell
			// a missing file from an empty one.
			return "";
		}
	}
}
