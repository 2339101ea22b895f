/*
 * Carries the parameters of one payment: product name, amount and batch number, plus the app id,
 * partner id, prepay id, nonce string, timestamp and signature. All fields are strings with
 * getters only, and nothing in the class changes them.
 */
package com.yk.zph.obj;

/**
 * 支付参数
 */
public class PayObj {

	private String product_name;
	private String payment_money;
	private String batch_no;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getProduct_name() {
		return product_name;
	}

	public String getPayment_money() {
		return payment_money;
	}

	public String getBatch_no() {
		return batch_no;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
