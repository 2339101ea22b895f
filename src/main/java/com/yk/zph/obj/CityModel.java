/*
 * Serializable bundle of three region lists, provinces as DDModel and cities and areas as
 * AreaModel; each getter returns null if its list was never set.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class CityModel implements Serializable {
	private ArrayList<DDModel> province;
	private ArrayList<AreaModel> city;
	private ArrayList<AreaModel> area;
	
	public ArrayList<DDModel> getProvince() {
		return province;
	}
	public void setProvince(ArrayList<DDModel> province) {
		this.province = province;
	}
	public ArrayList<AreaModel> getCity() {
		return city;
	}
	public void setCity(ArrayList<AreaModel> city) {
		this.city = city;
	}
	
	public ArrayList<AreaModel> getArea() {
		return area;
	}
	public void setArea(ArrayList<AreaModel> area) {
		this.area = area;
	}
}
