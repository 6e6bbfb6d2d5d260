/*
 * Holds the type and id of a web page invoke call; the class only reads them and never sets them.
 */
package com.draralio.sdk.ui.web;

/**
 * 网页 invoke 的参数: type 为 web(打开网页, id 是地址)或 video(打开视频, id 是视频 id)
 */
public class JsEntity {
    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
