/*
 * Signs content with a Base64 PKCS8 RSA private key. The key is decoded and built with KeyFactory,
 * and the UTF-8 bytes of the content are signed. The signature comes back as unwrapped Base64, or
 * null if any step throws.
 */
package com.yk.zph.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名
 */
public class SignUtils {

	/**
	 * 用 PKCS8 私钥签名：rsa2 为 SHA256withRSA，否则 SHA1withRSA；失败返回 null
	 */
	public static String sign(String content, String privateKey, boolean rsa2) {
		try {
			Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA"
					: "SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey,
							Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
