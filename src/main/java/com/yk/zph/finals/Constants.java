/*
 * Holds the WeChat app id and API key as compile-time string constants.
 */
package com.yk.zph.finals;

/**
 * 微信开放平台参数：本应用没有
 */
public class Constants {
	public static final String APP_ID = "";
	public static final String API_KEY = "";
}
