/*
 * Collects app-wide constants. The two server bases come from JVM system properties, read once
 * when the class loads, with local defaults. The image and cache directories sit under external
 * storage.
 */
package com.yk.zph.finals;

import android.os.Environment;

/**
 * 其他常量。服务器地址取自系统属性 zph.url_head / zph.url_login_head，默认指向本机。
 */
public class OtherFinals {

	public static final String URL_HEAD = System.getProperty("zph.url_head",
			"http://localhost:8000");
	public static final String URL_LOGIN_HEAD = System.getProperty(
			"zph.url_login_head", "http://127.0.0.1:8000");

	public static final String DIR_IMG = Environment
			.getExternalStorageDirectory().getPath() + "/zph/img/";
	public static final String DIR_CACHE = Environment
			.getExternalStorageDirectory().getPath() + "/zph/cache";

	// 支付宝商户信息：本应用没有
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String REQUEST_ADDRESS = "";
	public static final String RSA_PRIVATE = "";
}
