/*
 * Holds one city's id and name, plus a select flag that callers can toggle.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 城市
 */
public class CityObj implements Serializable {

	private int city_id;
	private String city_name;
	/**
	 * Java default false until setSelect changes it.
	 */
	private boolean select;

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
