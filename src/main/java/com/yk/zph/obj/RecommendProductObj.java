/*
 * Holds the id and name of one product in the same series, getters only.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 同系列商品
 */
public class RecommendProductObj implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
