/*
 * Read-only holder for an update check's version code, content text, must-update flag and download
 * URL, all kept as strings.
 */
package com.soltelio.qidianjiaoyu.bean;

public class CheckUpdateBean {
    private String vercode;
    private String content;
    private String mustupdate;
    private String downloadurl;

    public String getVercode() {
        return vercode;
    }

    public String getContent() {
        return content;
    }

    public String getMustupdate() {
        return mustupdate;
    }

    public String getDownloadurl() {
        return downloadurl;
    }
}
