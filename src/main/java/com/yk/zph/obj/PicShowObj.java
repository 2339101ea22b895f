/*
 * Holds a list of paths and the index of the one currently shown. getPathlist creates an empty
 * list on first read, and index is not compared with the list's size.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PicShowObj implements Serializable {
	public int getIndex() {
	    return index;
	}
	public void setIndex(int index) {
	    this.index = index;
	}
	public ArrayList<String> getPathlist() {
		if(null==pathlist) pathlist = new ArrayList<String>();
	    return pathlist;
	}
	public void setPathlist(ArrayList<String> pathlist) {
	    this.pathlist = pathlist;
	}
	protected int index;//当前显示的pos下标
	protected ArrayList<String> pathlist;
}
