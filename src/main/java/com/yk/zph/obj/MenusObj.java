/*
 * Holds one home page menu or notice item: its url, name and image, with getters only.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 首页菜单/公告
 */
public class MenusObj implements Serializable {

	private String url;
	private String name;
	private String image;

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
