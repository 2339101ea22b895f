/*
 * Sends blocking HTTP requests with Apache HttpClient and returns each response body as a string,
 * covering GET with a query string, URL-encoded form POST and multipart POST with files. Every
 * request builds a fresh DefaultHttpClient and shuts its connection manager down after reading the
 * body. The session id and csrf token are kept in static fields and mirrored to preferences
 * through PrefUtil, so they survive a restart. httpGet and httpPost send the cached session as a
 * Cookie header and afterwards copy new sessionid and csrftoken cookies back into both stores;
 * postFile does neither.
 */
package com.yk.zph.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.yk.zph.util.PrefUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Shared session cache; empty means not yet loaded, so getSESSIONID falls back to the
	 * preference key session_id. It is written only by setCookies and ClearCookie.
	 */
	private static String SESSIONID = "";
	/**
	 * Same scheme for the csrftoken cookie, mirrored under the preference key token.
	 */
	private static String TOKEN = "";

	/**
	 * 30000 ms, applied both as the connect timeout and as the socket read timeout in httpGet and
	 * httpPost.
	 */
	private static final int timeout = 30 * 1000; // 请求超时时间

	/**
	 * While true, every URL, parameter map and full response body is written to the log.
	 */
	private static final boolean DEBUG = true;

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return 是否可用
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager conneManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conneManager.getActiveNetworkInfo();
		// No active network gives null, which is reported as unavailable rather than throwing.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

	/**
	 * 用于发出类似搜索的get类请求
	 * 
	 * @param ctx
	 * @param httpUrl
	 *            请求的url
	 * @param data
	 *            请求的参数
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String httpGet(Context ctx, String httpUrl,
			HashMap<String, String> data) throws ClientProtocolException,
			IOException {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		// 设置超时时间
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		// getParamsByMap gives "" for no parameters, or for example {"q":"a b"} gives "?q=a+b", so
		// httpUrl must not already hold a query string or a second "?" is added.
		String url = httpUrl + getParamsByMap(data);

		Log("url=" + url);

		HttpGet http_get = new HttpGet(url);

		// The header pairs the session id with a fixed HTTP_USER_AGENT entry and is sent only when
		// memory or preferences hold a session.
		if (!TextUtils.isEmpty(getSESSIONID(ctx))) {
			Log("get set session");
			http_get.setHeader("Cookie", "sessionid=" + getSESSIONID(ctx)
					+ ";HTTP_USER_AGENT=Android");
		}
		if (!TextUtils.isEmpty(getTOKEN(ctx))) {
			Log("get set token");
		}

		// Blocks the calling thread until the response or the timeout; protocol and I/O errors
		// propagate to the caller.
		HttpResponse resp = httpclient.execute(http_get);

		// Must follow execute, because the client's cookie store only holds what the server set on
		// this exchange.
		setCookies(url, ctx, httpclient);

		HttpEntity entity = resp.getEntity();

		// Decodes with the charset from the response Content-Type, or ISO-8859-1 when none is
		// given.
		String retsrc = EntityUtils.toString(entity);

		entity.consumeContent();
		// The client is per call, so shutting it down releases its connections; nothing is reused
		// between requests.
		httpclient.getConnectionManager().shutdown();

		Log("result = " + retsrc);

		return retsrc;
	}

	public static String getSESSIONID(Context ctx) {
		// The preference value is not copied into SESSIONID, so preferences are read again on each
		// call until setCookies fills the cache.
		return TextUtils.isEmpty(SESSIONID) ? PrefUtil.getStringPreferences(
				ctx, "session_id") : SESSIONID;
	}

	public static String getTOKEN(Context ctx) {
		return TextUtils.isEmpty(TOKEN) ? PrefUtil.getStringPreferences(ctx,
				"token") : TOKEN;
	}

	/**
	 * After this, requests send no Cookie header until a response sets a new sessionid.
	 */
	public static void ClearCookie(Context ctx) {
		SESSIONID = "";
		TOKEN = "";
		PrefUtil.setPreferences(ctx, "session_id", "");
		PrefUtil.setPreferences(ctx, "token", "");
	}

	/**
	 * @param url
	 * @param data
	 *            请求的参数
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String httpPost(Context ctx, String url,
			HashMap<String, String> data) throws UnsupportedEncodingException,
			ClientProtocolException, IOException {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		// 设置超时时间
		HttpConnectionParams.setSoTimeout(httpParams, timeout);

		Log("url=" + url + ",data:" + data);

		HttpPost http_post = new HttpPost(url);

		// Null-valued entries are dropped; for example {"a":"1","b":null} becomes the body a=1,
		// encoded as UTF-8.
		http_post.setEntity(new UrlEncodedFormEntity(getPostParams(data),
				"UTF-8"));

		if (!TextUtils.isEmpty(getSESSIONID(ctx))) {
			Log("post set session");
			http_post.setHeader("Cookie", "sessionid=" + getSESSIONID(ctx)
					+ ";HTTP_USER_AGENT=Android");
		}
		if (!TextUtils.isEmpty(getTOKEN(ctx))) {
			Log("get set token");
		}

		HttpResponse resp = httpclient.execute(http_post);

		setCookies(url, ctx, httpclient);

		HttpEntity entity = resp.getEntity();

		String retsrc = EntityUtils.toString(resp.getEntity());

		entity.consumeContent();
		httpclient.getConnectionManager().shutdown();

		Log("result = " + retsrc);

		return retsrc;
	}

	private static void setCookies(String httpurl, Context ctx,
			DefaultHttpClient client) {
		// Because the client is new for each request, this list holds only the cookies set during
		// this exchange.
		List<Cookie> cookies = client.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			// Names match case-insensitively; each match overwrites memory and preferences at
			// once, so the last match wins.
			if ("sessionid".equalsIgnoreCase(cookies.get(i).getName())) {
				SESSIONID = cookies.get(i).getValue();
				Log("update session");
				PrefUtil.setPreferences(ctx, "session_id", SESSIONID);
			}
			if ("csrftoken".equalsIgnoreCase(cookies.get(i).getName())) {
				TOKEN = cookies.get(i).getValue();
				Log("update token");
				PrefUtil.setPreferences(ctx, "token", TOKEN);
			}
		}
	}

	// 传递MAP对象方式POST上传
	public static String postFile(String url, HashMap<String, String> params,
			HashMap<String, String> files) throws IOException {

		Log("url=" + url + ",params:" + params + ","
				+ files);

		// No timeouts, session header or cookie saving are applied to this client.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		MultipartEntityBuilder mpEntity = MultipartEntityBuilder.create();
		mpEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// Null or empty values are skipped, so such a field is left out instead of sent empty.
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				if (!TextUtils.isEmpty(params.get(key))) {
					mpEntity.addPart(
							key,
							new StringBody(params.get(key), Charset
									.forName("UTF-8")));
				}
			}
		}
		if (files != null && !files.isEmpty()) {
			for (String key : files.keySet()) {
				// Each value is a local file path; an empty or non-existent path is skipped
				// silently, so the request may carry fewer files than were passed.
				if (!TextUtils.isEmpty(files.get(key))) {
					File sendFile = new File(files.get(key));
					if (sendFile.exists() == true) {
						// 把文件加到HTTP的post请求中
						mpEntity.addBinaryBody(key, sendFile);
					}
				}
			}
		}

		HttpEntity entity = mpEntity.build();
		post.setEntity(entity);
		HttpResponse response = client.execute(post);

		HttpEntity resEntity = response.getEntity();

		String result = EntityUtils.toString(resEntity);
		resEntity.consumeContent();
		client.getConnectionManager().shutdown();

		Log("result = " + result);

		return result;
	}

	// 把Map对象里面的键和值转换成httpGet的params
	private static String getParamsByMap(HashMap<String, String> map) {
		// Returns "" so the URL is left unchanged.
		if (map == null || map.isEmpty()) {
			return "";
		}
		StringBuffer params = new StringBuffer();
		params.append("?");
		for (String key : map.keySet()) {
			// Like getPostParams, entries whose value is null are not sent.
			if (map.get(key) != null) {
				try {
					// Keys are appended unencoded and every pair ends in "&"; order follows
					// HashMap iteration, for example "?p=1&q=x&".
					params.append(key).append("=")
							.append(URLEncoder.encode(map.get(key), "UTF-8"))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// reached.
					e.printStackTrace();
				}
			}
		}
		// Drops the trailing "&"; if every value was null the buffer is just "?", and this yields
		// "".
		return params.substring(0, params.length() - 1);
	}

	/**
	 * 将map中的值转换成httppost的params,仅转发值不为null的数据
	 * 
	 * @param data
	 *            传入的map
	 * @return
	 */
	private static ArrayList<NameValuePair> getPostParams(
			HashMap<String, String> data) {
		// Always returns a list, empty for a null map, which produces an empty form body.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (data != null) {
			Set<Map.Entry<String, String>> set = data.entrySet();
			for (Map.Entry<String, String> item : set) {
				if (item.getValue() != null) {
					params.add(new BasicNameValuePair(item.getKey(), item
							.getValue()));
				}
			}
		}
		return params;
	}

	private static void Log(String txt) {
		if (DEBUG) {
			Log.e("test", txt);
		}
	}
}
