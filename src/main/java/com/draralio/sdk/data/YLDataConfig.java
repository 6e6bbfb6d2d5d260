/*
 * Holds the device identifiers in one shared instance, filled by chained setters that each
 * overwrite one field and return that same object.
 */
package com.draralio.sdk.data;

/**
 * sdk 数据层的设备标识配置(MSA 的 aaid / oaid / vaid), 请求公共参数从这里取
 */
public class YLDataConfig {

    public static final YLDataConfig config = new YLDataConfig();

    private String aaid;
    private String oaid;
    private String vaid;

    private YLDataConfig() {
    }

    public YLDataConfig aaid(String aaid) {
        this.aaid = aaid;
        return this;
    }

    public YLDataConfig oaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public YLDataConfig vaid(String vaid) {
        this.vaid = vaid;
        return this;
    }
}
