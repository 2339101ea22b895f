/*
 * Holds the user's account, password, login type, ids, head image and region. Account, password,
 * login type and province, city and area have setters, while username, open_id, site_id, user_id
 * and head_img are read-only in this class.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserObj implements Serializable {

	private String username;
	private String user_zh;
	private String pswd;
	private String login_type;
	private String open_id;
	private String site_id;
	private String user_id;
	private String head_img;
	/**
	 * Province, city and area are three separate strings, each with its own setter, so callers
	 * update them one at a time.
	 */
	private String province;
	private String city;
	private String area;

	public String getUsername() {
		return username;
	}

	public String getUser_zh() {
		return user_zh;
	}

	public void setUser_zh(String user_zh) {
		this.user_zh = user_zh;
	}

	public String getPswd() {
		return pswd;
	}

	public void setPswd(String pswd) {
		this.pswd = pswd;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getOpen_id() {
		return open_id;
	}

	public String getSite_id() {
		return site_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
