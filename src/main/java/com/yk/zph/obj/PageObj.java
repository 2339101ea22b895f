/*
 * Wraps a single checked_at text value, which is null until setChecked_at is called; no parsing
 * happens here.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class PageObj implements Serializable {

    public String getChecked_at() {
        return checked_at;
    }

    public void setChecked_at(String checked_at) {
        this.checked_at = checked_at;
    }

    protected String checked_at;


}
