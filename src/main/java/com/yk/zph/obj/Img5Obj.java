/*
 * Pairs a target url with an image address for one home page image, getters only.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 首页五张图片
 */
public class Img5Obj implements Serializable {

	private String url;
	private String image;

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}
}
