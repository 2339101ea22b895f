/*
 * Serializable cart line holding a product id, a child product id and a quantity, all as strings
 * with no parsing or checks, so num may hold any text.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class CartObj implements Serializable {

	protected String product_id;// 商品ID
	protected String product_item_id;// 商品子ID
	protected String num;// 购买或选择的数量

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_item_id() {
		return product_item_id;
	}

	public void setProduct_item_id(String product_item_id) {
		this.product_item_id = product_item_id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
