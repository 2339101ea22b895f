/*
 * Holds a label's id and display name, with getters only.
 */
package com.yk.zph.obj;

/**
 * 标签
 */
public class LabelObj {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
