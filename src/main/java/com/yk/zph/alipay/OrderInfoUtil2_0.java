/*
 * Builds the parameters of an Alipay app-pay order. buildOrderParamMap fills the fixed fields and
 * the business JSON. buildOrderParam turns the map into a URL-encoded query string. getSign signs
 * the key-sorted, unencoded form of the same map with the RSA private key from OtherFinals.
 */
package com.yk.zph.alipay;

import com.yk.zph.finals.OtherFinals;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝 app 支付的订单参数
 */
public class OrderInfoUtil2_0 {

	// 支付宝应用 id：本应用没有
	private static final String APPID = "";

	public static Map<String, String> buildOrderParamMap(String subject,
			String outTradeNo, String totalAmount, boolean rsa2) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_id", APPID);
		// biz_content carries a 30-minute timeout, the product code, and the trade's amount,
		// subject and number as one JSON string.
		map.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
				+ totalAmount + "\",\"subject\":\"" + subject
				+ "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
		map.put("charset", "utf-8");
		map.put("method", "alipay.trade.app.pay");
		map.put("sign_type", rsa2 ? "RSA2" : "RSA");
		// The timestamp is the device's local time at the moment the map is built.
		map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA).format(new Date()));
		map.put("version", "1.0");
		return map;
	}

	/**
	 * 参数值经 URL 编码后拼成 k=v&k=v
	 */
	public static String buildOrderParam(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// HashMap iteration order is unspecified, so the parameters come out in no fixed order;
		// only the string that is signed is sorted.
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	/**
	 * 按键名排序后的 k=v&k=v 签名，返回 "sign=<URL 编码的签名>"
	 */
	public static String getSign(Map<String, String> map, boolean rsa2) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Keys are sorted and values are left unencoded before signing; only the resulting
		// signature is URL-encoded.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(map.get(key));
		}
		String sign = SignUtils.sign(sb.toString(), OtherFinals.RSA_PRIVATE, rsa2);
		// A failed signature (null) is encoded as an empty value, which gives just "sign=".
		return "sign=" + encode(sign == null ? "" : sign);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
