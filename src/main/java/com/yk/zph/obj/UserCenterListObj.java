/*
 * Wraps a list of UrlListObj entries. Unlike the empty-list getters in other classes here,
 * getUrl_list returns null until setUrl_list stores a list.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.List;

public class UserCenterListObj implements Serializable {


    public List<UrlListObj> getUrl_list() {
        return url_list;
    }

    public void setUrl_list(List<UrlListObj> url_list) {
        this.url_list = url_list;
    }

    private List<UrlListObj> url_list;// 链接列表
}
