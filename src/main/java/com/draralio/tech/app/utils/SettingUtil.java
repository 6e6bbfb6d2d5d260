/*
 * Opens this app's notification settings on Android 8.0 and later, or its app details page on
 * older systems.
 */
package com.draralio.tech.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * System settings pages of this app.
 */
public class SettingUtil {

    /**
     * 跳转到本应用的通知设置页, 8.0以下跳转应用详情页
     */
    public static void jumpToPermissionSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package scheme URI selects which app's details page opens.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }
}
