/*
 * Generic response envelope that carries the payload datas of type T alongside the status fields,
 * the interface code that produced it, extra other_datas, a search-button flag and account fields
 * such as access_token, openid, nickname and headimgurl. Every field is a plain getter and setter
 * pair with no checks, so unset fields stay null, 0 or false.
 */
package com.yk.zph.obj;

import com.yk.zph.finals.InterfaceFinals;

/**
 * 模型基类
 * 
 */
public class BaseModel<T> {

	protected InterfaceFinals infCode;// 返回的接口代码
	protected int error;// 错误码
	/**
	 * Success is held as a string, not a boolean; no value is checked or parsed here.
	 */
	protected String is_succ;// 是否成功
	protected String error_msg;// 错误提示信息
	protected String access_token;// 用户的access_token
	protected boolean is_recommend;// 是否需要推荐
	/**
	 * The payload type is picked by the caller per request; getDatas returns null until setDatas
	 * is called.
	 */
	protected T datas;// 请求返回的model里的实体
	protected OtherDataObj other_datas;
	protected String openid;
	protected String nickname;
	protected String headimgurl;
	protected String url;
	protected boolean is_show_search;//是否展示搜索按钮控制
	
	public OtherDataObj getOther_datas() {
		return other_datas;
	}
	public void setOther_datas(OtherDataObj other_datas) {
		this.other_datas = other_datas;
	}
	/**
	 * The boolean getters keep the field name with an is_ prefix rather than the usual isIs form.
	 */
	public boolean is_show_search() {
		return is_show_search;
	}
	public void setIs_show_search(boolean is_show_search) {
		this.is_show_search = is_show_search;
	}
	public String getError_msg() {
		return error_msg;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public InterfaceFinals getInfCode() {
		return infCode;
	}
	public void setInfCode(InterfaceFinals infCode) {
		this.infCode = infCode;
	}
	public String getIs_succ() {
		return is_succ;
	}
	public void setIs_succ(String is_succ) {
		this.is_succ = is_succ;
	}
	public boolean is_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(boolean is_recommend) {
		this.is_recommend = is_recommend;
	}
	public T getDatas() {
		return datas;
	}
	public void setDatas(T datas) {
		this.datas = datas;
	}
	public String getAccess_token() {
		return access_token;
	}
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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
