package com.yk.zph.alipay;

import static org.junit.Assert.assertEquals;

import com.yk.zph.ShopTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ShopTestRunner.class)
public class SignUtilsTest {

	@Test
	public void anOrderSignedWithRsaOrRsa2VerifiesOnlyWithItsAlgorithm() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair keys = g.generateKeyPair();
		String key = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
		for (boolean rsa2 : new boolean[] {true, false}) {
			// the receiver decodes the order string and signs its parameters sorted by name
			Map<String, String> got = new TreeMap<String, String>();
			for (String kv : OrderInfoUtil2_0.buildOrderParam(
					OrderInfoUtil2_0.buildOrderParamMap("纯棉T恤 红S", "B1001", "59.00", rsa2)).split("&")) {
				got.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			}
			assertEquals(rsa2 ? "RSA2" : "RSA", got.get("sign_type"));
			StringBuilder content = new StringBuilder();
			for (Map.Entry<String, String> e : got.entrySet()) {
				content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
			byte[] sign = Base64.getDecoder().decode(SignUtils.sign(content.toString(), key, rsa2));
			for (String alg : new String[] {"SHA256withRSA", "SHA1withRSA"}) {
				Signature v = Signature.getInstance(alg);
				v.initVerify(keys.getPublic());
				v.update(content.toString().getBytes("UTF-8"));
				assertEquals(alg + " " + rsa2, rsa2 == alg.startsWith("SHA256"), v.verify(sign));
			}
		}
	}
}
