/*
 * Collects the device id, model, brand and OS release for the web page. getInstance builds a new
 * object on every call and caches nothing.
 */
package com.draralio.sdk.ui.web;

import android.os.Build;

import com.draralio.tech.common.util.FSUdid;

/**
 * 给网页的设备信息(转成 JSON): 设备 id、机型、品牌、系统版本
 */
public class DeviceInfo {
    private String udid;
    private String model;
    private String brand;
    private String os_version;

    public static DeviceInfo getInstance() {
        DeviceInfo info = new DeviceInfo();
        info.udid = FSUdid.getInstance().get();
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        info.os_version = Build.VERSION.RELEASE;
        return info;
    }
}
