/*
 * Singleton that reads each identifier from QPDevice's static fields on every call, so later
 * updates there are seen without caching.
 */
package com.draralio.sdk.common.util;

import com.draralio.tech.common.util.QPDevice;

/**
 * 设备广告标识(OAID/VAID/AAID), 取自移动联盟 sdk 的结果(QPDevice), 未取到时为 ""
 */
public class NFSDevice {

    public static final NFSDevice instance = new NFSDevice();

    private NFSDevice() {
    }

    public String getOAID() {
        return QPDevice.OAID;
    }

    public String getVAID() {
        return QPDevice.VAID;
    }

    public String getAAID() {
        return QPDevice.AAID;
    }
}
