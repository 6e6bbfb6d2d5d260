/*
 * Holds the status fields shared by the response entities and turns their raw string codes into
 * booleans. isOk matches retcode "200", isExpired matches "410", and hasMore reads last_pg. The
 * comparisons go through TextUtils.equals, so a null field yields false instead of throwing.
 */
package com.draralio.tech.provider.net.entity;

import android.text.TextUtils;

public class BaseEntity {

    //接口返回码
    private String retcode;

    //请求失败返回的错误消息
    private String retmsg;

    //是否为末页 0：未到末页，1：已经到末页
    private String last_pg;
    //接口调用id
    private String logid;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public boolean isOk() {
        return TextUtils.equals("200", retcode);
    }

    public String getLast_pg() {
        return last_pg;
    }

    public void setLast_pg(String last_pg) {
        this.last_pg = last_pg;
    }

    /**
     * Returns true for any value except "1", including null, so a response without last_pg counts
     * as having more pages.
     */
    public boolean hasMore() {
        return !TextUtils.equals("1", last_pg);
    }

    public boolean isExpired() {
        return TextUtils.equals("410", retcode);
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }
}
