/*
 * Holds one product list entry, with price and hot time kept as strings; every field has a getter
 * and none has a setter. id and product_id are separate fields, so the entry's own id need not
 * equal the product id.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 商品列表项
 */
public class MobileProductListObj implements Serializable {

	private String id;
	private String product_id;
	private String product_name;
	private String product_price;
	private String product_hot_time;
	private String product_image;

	public String getId() {
		return id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_price() {
		return product_price;
	}

	public String getProduct_hot_time() {
		return product_hot_time;
	}

	public String getProduct_image() {
		return product_image;
	}
}
