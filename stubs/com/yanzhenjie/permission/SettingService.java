// Stand-in for AndPermission (com.yanzhenjie:permission, 2.0.0-rc API), written from the app's callers.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Opens this app's details page in the system settings, where the user can grant permissions.
 */
public final class SettingService {

    private final Activity activity;
    private final Fragment fragment;

    SettingService(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** Opens the settings screen; no result is expected. */
    public void execute() {
        execute(-1);
    }

    /**
     * Opens the settings screen; the host's onActivityResult gets requestCode when it is 0 or more
     * (a negative code means no result, as with startActivityForResult).
     */
    public void execute(int requestCode) {
        if (fragment != null) {
            Intent intent = settingsIntent(fragment.requireContext().getPackageName());
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(settingsIntent(activity.getPackageName()), requestCode);
        }
    }

    /** The user declined going to the settings screen: there is nothing to undo. */
    public void cancel() {
    }

    private static Intent settingsIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }
}
