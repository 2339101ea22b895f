/*
 * Holds a WeChat user's access token, openid, nickname and head image url, each set through its
 * own setter.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WxInfoObj implements Serializable {

	private String access_token;
	private String openid;
	private String nickname;
	private String headimgurl;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
