/*
 * Describes one color and size variant of a product, with its price and stock kept as strings.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 商品的规格(颜色、尺码)
 */
public class ChildProductsObj implements Serializable {

	private String id;
	private String com_id;
	private String color_val;
	private String size_val;
	private String price;
	private String inventory;
	/**
	 * The only field with a setter, so it is the one value that callers change after the object is
	 * filled.
	 */
	private int buy_num;

	public String getId() {
		return id;
	}

	public String getCom_id() {
		return com_id;
	}

	public String getColor_val() {
		return color_val;
	}

	public String getSize_val() {
		return size_val;
	}

	public String getPrice() {
		return price;
	}

	public String getInventory() {
		return inventory;
	}

	public int getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(int buy_num) {
		this.buy_num = buy_num;
	}
}
