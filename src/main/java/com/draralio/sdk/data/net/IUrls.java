/*
 * Supplies the four base hosts, each ready for a path to be appended.
 */
package com.draralio.sdk.data.net;

/**
 * 域名表, 返回的域名不带结尾的 "/"(路径以 "/" 开头)
 */
public interface IUrls {
    String getCommonUrl();

    String getCoreUrl();

    String getCommentUrl();

    String getReportUrl();
}
