/*
 * Permission request result: onGranted, or onDenied with denied permission names.
 */
package com.draralio.tech.app.utils.listener;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
