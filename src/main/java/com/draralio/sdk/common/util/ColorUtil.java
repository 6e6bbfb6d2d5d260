/*
 * Resolves a colour resource id to its colour value through ContextCompat, using the given
 * context.
 */
package com.draralio.sdk.common.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 颜色工具
 */
public class ColorUtil {

    /**
     * 颜色资源 id 转为颜色值
     */
    public static int getResourceColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
