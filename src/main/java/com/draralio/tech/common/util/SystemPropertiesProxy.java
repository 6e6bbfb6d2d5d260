/*
 * Reads a system property by loading android.os.SystemProperties through the context's class
 * loader and calling its get(String) by reflection; any failure is logged and yields "".
 */
package com.draralio.tech.common.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 经反射读取隐藏类 android.os.SystemProperties
 */
public class SystemPropertiesProxy {

    private static final String TAG = "SystemPropertiesProxy";

    /**
     * 属性值; 未设置或读取失败时为 ""
     */
    public static String get(Context context, String key) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> systemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            Object value = get.invoke(systemProperties, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            FSLogcat.e(TAG, "get " + key + ": " + e.getMessage());
            return "";
        }
    }
}
