/*
 * Holds a store's url, name and logo, with getters only.
 */
package com.yk.zph.obj;

/**
 * 店铺
 */
public class StoreObj {

	private String url;
	private String name;
	private String logo;

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}
