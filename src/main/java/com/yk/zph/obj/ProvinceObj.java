/*
 * Holds a province's id and name, its list of CityObj children and a select flag. The child list
 * is returned as is, so it is null when none was loaded.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省份
 */
public class ProvinceObj implements Serializable {

	private int province_id;
	private String province_name;
	private ArrayList<CityObj> province_child;
	private boolean select;

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public ArrayList<CityObj> getProvince_child() {
		return province_child;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
