/*
 * Static shortcuts to the current environment's hosts; each call asks YlEnvironment afresh, so a
 * host change shows up on the next request.
 */
package com.draralio.sdk.data.net;

import com.draralio.sdk.data.net.env.YlEnvironment;

/**
 * 当前环境的域名
 */
public class Urls {

    public static String getCommonUrl() {
        return YlEnvironment.getInstance().getEnvUrls().getCommonUrl();
    }

    public static String getCoreUrl() {
        return YlEnvironment.getInstance().getEnvUrls().getCoreUrl();
    }

    public static String getCommentUrl() {
        return YlEnvironment.getInstance().getEnvUrls().getCommentUrl();
    }

    public static String getReportUrl() {
        return YlEnvironment.getInstance().getEnvUrls().getReportUrl();
    }
}
