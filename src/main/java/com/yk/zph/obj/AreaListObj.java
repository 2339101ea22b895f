/*
 * Serializable wrapper around one list of ProvinceObj entries; the getter returns null until a
 * list is set.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaListObj implements Serializable {

	private ArrayList<ProvinceObj> area_list;

	public ArrayList<ProvinceObj> getArea_list() {
		return area_list;
	}

	public void setArea_list(ArrayList<ProvinceObj> area_list) {
		this.area_list = area_list;
	}
	
}
