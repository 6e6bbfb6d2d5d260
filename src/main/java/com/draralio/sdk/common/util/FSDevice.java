/*
 * Process-wide static flags: sensitive content stays off until setSensitiveEnable turns it on, the
 * refresh-count hint starts on and has no setter here, and Client only exposes the access key.
 */
package com.draralio.sdk.common.util;

/**
 * sdk 的设备开关与接入信息
 */
public class FSDevice {

    static boolean SENSITIVE_ENABLE; // 个性化推荐开启后才允许获取敏感内容

    static boolean HINT_ENABLE = true; // 刷新完成后提示更新条数

    public static void setSensitiveEnable(boolean isEnable) {
        SENSITIVE_ENABLE = isEnable;
    }

    public static boolean isSensitiveEnable() {
        return SENSITIVE_ENABLE;
    }

    public static boolean isHintEnable() {
        return HINT_ENABLE;
    }

    /**
     * 接入方信息
     */
    public static class Client {
        private static String accessKey = "";

        public static String getAccessKey() {
            return accessKey;
        }
    }
}
