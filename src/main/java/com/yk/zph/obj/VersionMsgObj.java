/*
 * Carries version information: the version number, publish time, download link and content text,
 * plus the flags has_update and is_force. The flags are independent booleans that start false, and
 * nothing here ties is_force to has_update or compares version numbers.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class VersionMsgObj implements Serializable {
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getVersion_no() {
        return version_no;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }

    /**
     * Read through a name that matches the field, while has_update is read through isHas_update.
     * Both methods are plain reads.
     */
    public boolean is_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public boolean isHas_update() {
        return has_update;
    }

    public void setHas_update(boolean has_update) {
        this.has_update = has_update;
    }

    protected String content;
    protected String publish_time;
    protected String download_url;
    protected String version_no;
    protected boolean is_force;
    protected boolean has_update;
}
