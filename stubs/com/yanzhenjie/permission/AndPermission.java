// Stand-in for AndPermission (com.yanzhenjie:permission, 2.0.0-rc API), written from the app's callers.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

/**
 * Entry point: builds permission requests, tells whether a denial is permanent, and opens the
 * app's settings screen.
 */
public final class AndPermission {

    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity, null);
    }

    public static Request with(Fragment fragment) {
        return new Request(null, fragment);
    }

    /**
     * True when one of the permissions is denied and the system will not ask again: it is not
     * granted and no rationale is to be shown (the user chose "don't ask again", or policy denies it).
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Activity activity, String... permissions) {
        return hasAlwaysDeniedPermission(activity, Arrays.asList(permissions));
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> permissions) {
        return hasAlwaysDeniedPermission(fragment.requireActivity(), permissions);
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, String... permissions) {
        return hasAlwaysDeniedPermission(fragment.requireActivity(), Arrays.asList(permissions));
    }

    public static SettingService permissionSetting(Activity activity) {
        return new SettingService(activity, null);
    }

    public static SettingService permissionSetting(Fragment fragment) {
        return new SettingService(null, fragment);
    }
}
