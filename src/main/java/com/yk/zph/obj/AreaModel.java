/*
 * Holds the areas listed under one parent area id, and compares instances by that parent id only.
 */
package com.yk.zph.obj;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某一上级地区下的地区列表
 */
public class AreaModel implements Serializable {

	private String pid;
	private ArrayList<DDModel> list;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public ArrayList<DDModel> getList() {
		return list;
	}

	/**
	 * 按上级 id 查找
	 */
	@Override
	public boolean equals(Object o) {
		// TextUtils.equals treats two null ids as equal, so models with no pid match each other.
		return o instanceof AreaModel && TextUtils.equals(pid, ((AreaModel) o).pid);
	}

	@Override
	public int hashCode() {
		return pid == null ? 0 : pid.hashCode();
	}
}
