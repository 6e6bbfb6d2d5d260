/*
 * Subclasses Preference.Item and passes the key and default value straight to its constructor.
 */
package com.draralio.tech.common.util;

/**
 * Preference.Item 的顶层名字, 调用方写 Item 或 Preference.Item 都指同一种存储项
 */
public class Item extends Preference.Item {

    public Item(String key, String defaultValue) {
        super(key, defaultValue);
    }
}
