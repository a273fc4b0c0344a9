/*
 * Holds a device version string and an upgrade URL, both as plain strings with simple accessors.
 */
package com.dralalin.bean;

/**
 *<br>
 * <b>description : </b> 升级信息实体类
 */
public class Update {
    // POS机版本
    private String YJPosVersion;
    // 升级url
    private String YJPosUrl;

    public String getYJPosVersion() {
        return YJPosVersion;
    }

    public void setYJPosVersion(String yJPosVersion) {
        YJPosVersion = yJPosVersion;
    }

    public String getYJPosUrl() {
        return YJPosUrl;
    }

    public void setYJPosUrl(String yJPosUrl) {
        YJPosUrl = yJPosUrl;
    }
}
