/*
 * Converts between dp and px and reads the screen size, from either the system resources or a
 * given context's resources; the two can differ when an app adjusts its own display metrics.
 */
package com.draralio.tech.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class FSScreen {

    /**
     * 按系统显示密度把 dp 换算成 px, 四舍五入, 例如密度 3 时 10dp 为 30px
     */
    public static int dip2px(float dipValue) {
        return dip2px(Resources.getSystem().getDisplayMetrics(), dipValue);
    }

    public static int dip2px(Context context, float dipValue) {
        return dip2px(context.getResources().getDisplayMetrics(), dipValue);
    }

    private static int dip2px(DisplayMetrics metrics, float dipValue) {
        // Adding 0.5 before the cast rounds positive results to the nearest integer: density 2.75
        // and 10dp give 27.5 + 0.5 = 28.
        return (int) (dipValue * metrics.density + 0.5f);
    }

    /**
     * px 换算成 dp, 按系统显示密度
     */
    public static int px2dip(float pxValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Uses the same rounding in the other direction: 30px at density 3 gives 10.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 屏幕宽度(px), 取自当前显示配置, 横屏时即长边
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
