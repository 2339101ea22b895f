/*
 * Reads the resultStatus and result entries from the map that payV2 returns; a null map leaves
 * both fields null.
 */
package com.yk.zph.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> raw) {
		if (raw != null) {
			resultStatus = raw.get("resultStatus");
			result = raw.get("result");
		}
	}

	/**
	 * 9000 为支付成功
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
