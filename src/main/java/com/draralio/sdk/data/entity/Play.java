/*
 * One quality's playback address. code, name and uri come from the response, while realUri, host,
 * cdnIp, logid and lastTime are for callers to fill once the address is resolved.
 */
package com.draralio.sdk.data.entity;

import java.io.Serializable;

/**
 * 一路清晰度的播放地址
 */
public class Play implements Serializable {
    private String code;
    private String name;
    private String uri;
    private String realUri;
    private String host;
    private String cdnIp;
    private String logid;
    /**
     * 地址解析出来的时间
     */
    public long lastTime;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getRealUri() {
        return realUri;
    }

    public void setRealUri(String realUri) {
        this.realUri = realUri;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCdnIp() {
        return cdnIp;
    }

    public void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }
}
