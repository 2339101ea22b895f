/*
 * Holds three independent on/off flags, each read through a method named after its field and
 * written through a setIs_ setter. All of them are false until set.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class OtherDataObj implements Serializable {


    public boolean is_area() {
        return is_area;
    }

    public void setIs_area(boolean is_area) {
        this.is_area = is_area;
    }

    public boolean is_show_search() {
        return is_show_search;
    }

    public void setIs_show_search(boolean is_show_search) {
        this.is_show_search = is_show_search;
    }

    public boolean is_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(boolean is_recommend) {
        this.is_recommend = is_recommend;
    }

    protected boolean is_area;// 是否是县区
    protected boolean is_show_search;// 是否显示搜索
    protected boolean is_recommend;// 是否推荐

}
