/*
 * Holds one personal center link: an image, a name and its url, with getters only.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 个人中心链接
 */
public class UrlListObj implements Serializable {

	private String image;
	private String name;
	private String url;

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
