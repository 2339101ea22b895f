/*
 * Stores values in the private zph SharedPreferences file. Strings and booleans are stored as
 * themselves, and other Serializable values are Java-serialized to Base64 text behind an obj:
 * prefix. getPreferences reverses this by checking for that prefix, while the string and boolean
 * getters return stored values of the matching type or a default. Writes use commit, so they
 * finish before the call returns.
 */
package com.yk.zph.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地存储：字符串和布尔值原样保存，其他可序列化对象转成 Base64 字符串保存；值为 null 时删除该键
 */
public final class PrefUtil {

	private static final String NAME = "zph";
	/**
	 * getPreferences treats any stored string starting with this prefix as a serialized object.
	 */
	private static final String OBJ = "obj:";// 序列化对象的前缀

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setPreferences(Context ctx, String key, Object value) {
		SharedPreferences.Editor editor = getSp(ctx).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject((Serializable) value);
				oos.close();
				editor.putString(key, OBJ
						+ Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e) {
				e.printStackTrace();
				// Returning before commit leaves the key's earlier value in place.
				return;
			}
		}
		editor.commit();
	}

	/**
	 * 取出保存的值，没有时返回 null
	 */
	public static Object getPreferences(Context ctx, String key) {
		// getAll returns the raw map, so the type checks decide how each value is treated; ints
		// saved by setTotalScreen come back as Integer.
		Object value = getSp(ctx).getAll().get(key);
		if (value instanceof String && ((String) value).startsWith(OBJ)) {
			try {
				ObjectInputStream ois = new ObjectInputStream(
						new ByteArrayInputStream(Base64.decode(
								((String) value).substring(OBJ.length()),
								Base64.NO_WRAP)));
				value = ois.readObject();
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A value that cannot be decoded or deserialized reads as null.
				return null;
			}
		}
		return value;
	}

	public static String getStringPreferences(Context ctx, String key) {
		Object value = getSp(ctx).getAll().get(key);
		// Missing keys and non-string values give an empty string, not null, so callers can call
		// contains on the result directly.
		return value instanceof String ? (String) value : "";
	}

	public static boolean getBooleanPreferences(Context ctx, String key,
			boolean defValue) {
		Object value = getSp(ctx).getAll().get(key);
		return value instanceof Boolean ? (Boolean) value : defValue;
	}

	/**
	 * 保存屏幕宽高和密度
	 */
	public static void setTotalScreen(Context ctx, int width, int height,
			float density) {
		getSp(ctx).edit().putInt("screen_width", width)
				.putInt("screen_height", height)
				.putFloat("screen_density", density).commit();
	}
}
