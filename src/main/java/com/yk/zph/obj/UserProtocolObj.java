/*
 * Holds one text value, user_agreement, which is returned exactly as set and is null before
 * setUser_agreement is called.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class UserProtocolObj implements Serializable {


    public String getUser_agreement() {
        return user_agreement;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    protected String user_agreement;// 用户注册协议 链接
}
