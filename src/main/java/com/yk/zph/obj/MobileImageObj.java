/*
 * Pairs a url with an image for one home page carousel slide, getters only.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 首页轮播图片
 */
public class MobileImageObj implements Serializable {

	private String url;
	private String image;

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}
}
