/*
 * Holds one province, city or district entry; equality, hashing and toString all go by the name
 * alone, not the id.
 */
package com.yk.zph.obj;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 省市区
 */
public class DDModel implements Serializable {

	private String areaid;
	private String areaname;

	public String getAreaid() {
		return areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	/**
	 * 按名称查找
	 */
	@Override
	public boolean equals(Object o) {
		// Two entries with the same name but different ids count as equal, so list lookups such as
		// indexOf match by name.
		return o instanceof DDModel && TextUtils.equals(areaname, ((DDModel) o).areaname);
	}

	@Override
	public int hashCode() {
		return areaname == null ? 0 : areaname.hashCode();
	}

	/**
	 * 滚轮上显示的文字
	 */
	@Override
	public String toString() {
		return areaname;
	}
}
