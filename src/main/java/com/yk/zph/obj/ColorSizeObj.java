/*
 * Groups the child products offered as sizes under one color; two instances are equal when their
 * color strings are equal, with null matching null.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ColorSizeObj implements Serializable {

	private String color;// 颜色
	private ArrayList<ChildProductsObj> size;// 尺码

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public ArrayList<ChildProductsObj> getSize() {
		// Stores a new empty list in the field, so callers can add sizes without a null check and
		// the additions persist.
		if (size == null) {
			size = new ArrayList<ChildProductsObj>();
		}
		return size;
	}

	public void setSize(ArrayList<ChildProductsObj> size) {
		this.size = size;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null) {
			ColorSizeObj cso = (ColorSizeObj) o;
			return color == null ? cso.getColor() == null : color.equals(cso.getColor());
		}
		return false;
	}

}
