/*
 * Maps each video API request to the key its result is reported under. Each path ends in "?" so a
 * query string can be appended. REC and REC2 share "jingxuanrec", and CHANNEL and CHANNEL2 share
 * "channelrec", so a report key does not identify a single constant.
 */
package com.draralio.tech.provider.net.report;

public enum ApiEvent {
    PLAY("video/play?", "play"),
    DETAIL("video/detail?", "detail"),
    RELATE("video/relate?", "relaterec"),
    REC("video/v3/head?", "jingxuanrec"),
    REC2("video/v3/tail?", "jingxuanrec"),
    CHANNEL("video/v2/channelhead?", "channelrec"),
    CHANNEL2("video/v2/channeltail?", "channelrec");
    private final String url;
    private final String reportKey;

    ApiEvent(String url, String reportKey) {
        this.url = url;
        this.reportKey = reportKey;
    }

    public String getUrl() {
        return url;
    }

    public String getReportKey() {
        return reportKey;
    }

}
