/*
 * Collects the search type, search name and global category id as strings set through setters, and
 * implements Serializable so the whole set can be passed as one object.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 搜索条件
 */
public class SearchObj implements Serializable {

	private String search_type;
	private String search_name;
	private String global_category_id;

	public void setSearch_type(String search_type) {
		this.search_type = search_type;
	}

	public String getSearch_type() {
		return search_type;
	}

	public void setSearch_name(String search_name) {
		this.search_name = search_name;
	}

	public String getGlobal_category_id() {
		return global_category_id;
	}

	public void setGlobal_category_id(String global_category_id) {
		this.global_category_id = global_category_id;
	}
}
