/*
 * Holds one process-wide static Activity reference. init overwrites any earlier one, and destroy
 * must be called when that page is destroyed so the reference is dropped.
 */
package com.draralio.sdk.ui.ad.baidu;

import android.app.Activity;

/**
 * 百度广告预请求: init 记下当前页面, 页面销毁时 destroy 释放, 不持有已销毁的 Activity
 */
public class BaiduMockRequest {

    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void destroy() {
        sActivity = null;
    }
}
