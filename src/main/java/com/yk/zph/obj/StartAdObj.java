/*
 * Holds a start-up ad or selectable home page by url, image and name. Equality and hashing go by
 * url only, so two entries with the same url count as one.
 */
package com.yk.zph.obj;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 启动广告/可选首页
 */
public class StartAdObj implements Serializable {

	private String url;
	private String image;
	private String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	/**
	 * 按 url 判断是否同一首页
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof StartAdObj && TextUtils.equals(url, ((StartAdObj) o).url);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
