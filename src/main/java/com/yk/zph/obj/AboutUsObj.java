/*
 * Serializable holder for an about-us page address and a service hotline, each with a plain getter
 * and setter.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class AboutUsObj implements Serializable {

	private String about_us;//关于我们网址
	private String hotline;//服务热线
	
	public String getAbout_us() {
		return about_us;
	}
	public void setAbout_us(String about_us) {
		this.about_us = about_us;
	}
	public String getHotline() {
		return hotline;
	}
	public void setHotline(String hotline) {
		this.hotline = hotline;
	}
}
