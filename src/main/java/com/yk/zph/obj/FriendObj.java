/*
 * Holds a friend's index letter, name and head image value, with getters only.
 */
package com.yk.zph.obj;

/**
 * 好友
 */
public class FriendObj {

	private String letter;
	private String name;
	private String head;

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}
}
