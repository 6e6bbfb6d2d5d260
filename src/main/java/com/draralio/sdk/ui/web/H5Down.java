/*
 * Holds a download URL requested by the web page; the class has a getter but no setter.
 */
package com.draralio.sdk.ui.web;

/**
 * 网页请求下载的参数
 */
public class H5Down {
    private String url;

    public String getUrl() {
        return url;
    }
}
