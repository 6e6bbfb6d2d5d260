/*
 * A floating entry on the home page that either opens a web page or downloads an app, with an
 * icon, a target url, a package name and a fixed-display flag. It is written to preferences as
 * JSON and read back, so every field keeps a getter and setter pair for that round trip.
 */
package com.draralio.tech.provider.net.entity;

/**
 * describe: 首页悬浮入口（红包/下载）
 * 以fastjson存入偏好设置并读出，需要getter和setter
 */
public class PagebarEntity {
    private String type;//web：打开网页，dl：下载应用
    private String url;
    private String icon;
    private String pkg_name;//下载应用的包名
    /**
     * An int, unlike the string flags used elsewhere, so compare it with 1, not "1".
     */
    private int is_fixed;//是否固定显示 1：是

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public int getIs_fixed() {
        return is_fixed;
    }

    public void setIs_fixed(int is_fixed) {
        this.is_fixed = is_fixed;
    }
}
