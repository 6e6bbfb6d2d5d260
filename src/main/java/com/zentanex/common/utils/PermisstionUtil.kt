/*
 * Wraps AndPermission runtime-permission requests for activities and fragments so that a denial is
 * followed by an explanation dialog the user cannot dismiss. Each checkPermissionWithAlert
 * overload runs success on grant; on denial it runs error first, then shows the dialog. If the
 * permissions are always denied, the dialog sends the user to permission settings through the
 * setting service with code; otherwise its retry button calls the same overload again with
 * identical arguments. jumpToPermissionSetting opens the app's system details page, and
 * hasPermission checks the grant state without prompting.
 */
package com.zentanex.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.yanzhenjie.permission.AndPermission

/**
 * 权限工具
 *
 */
fun Activity.checkPermissionWithAlert(
        message: String? = null,
        code: Int = -1,
        success: (() -> Unit)? = null,
        error: (() -> Unit)? = null,
        vararg permissions: String) {
    // Nothing is requested until start() at the end of the chain, after both callbacks are
    // registered.
    AndPermission.with(this)
            .permission(permissions)
            .onGranted {
                if (null != success) {
                    success.invoke()
                }
            }
            .onDenied {
                // error runs before the dialog appears, so the caller learns of every denial even
                // if a later retry is granted and success then fires too.
                if (null != error) {
                    error.invoke()
                }
                val builder = AlertDialog.Builder(this)
                // Back and outside touches cannot close the dialog, so the user must pick one of
                // the two buttons.
                builder.setCancelable(false)
                builder.setTitle("温馨提示：")
                builder.setMessage(message ?: "主人您没有开启权限，可能无法使用更加炫酷的功能😭")
                // asList() matches this overload of hasAlwaysDeniedPermission; when it is true,
                // asking again would show no system prompt, so the dialog offers settings instead
                // of a retry.
                if (AndPermission.hasAlwaysDeniedPermission(this, permissions.asList())) {
                    val settingService = AndPermission.permissionSetting(this)
                    builder.setNegativeButton("开启") { di, i ->
                        di.dismiss()
                        // code, -1 by default, is handed unchanged to the setting service as its
                        // request code.
                        settingService.execute(code)
                    }
                    builder.setPositiveButton("放弃") { di, i ->
                        di.dismiss()
                        // Declining here fires neither success nor error again.
                        settingService.cancel()
                    }
                } else {
                    // Only reached while prompts are still allowed; each further denial opens a
                    // fresh dialog, and error runs once per denial.
                    builder.setNegativeButton("继续开启") { di, i ->
                        di.dismiss()
                        // Asks again with the same permissions, custom message, code and both
                        // callbacks.
                        checkPermissionWithAlert(message = message, code = code, success = success, error = error, permissions = *permissions)
                    }
                    // Giving up only closes the dialog, since error has already run above.
                    builder.setPositiveButton("残忍放弃") { di, i ->
                        di.dismiss()
                    }
                }
                builder.show()
            }.start()
}

/**
 * Single-permission twin of the function above with the same flow; it uses the String overloads of
 * permission and hasAlwaysDeniedPermission, so no list conversion is needed.
 */
fun Activity.checkPermissionWithAlert(
        message: String? = null,
        code: Int = -1,
        success: (() -> Unit)? = null,
        error: (() -> Unit)? = null,
        permission: String) {
    AndPermission.with(this)
            .permission(permission)
            .onGranted {
                if (null != success) {
                    success.invoke()
                }
            }
            .onDenied {
                if (null != error) {
                    error.invoke()
                }
                val builder = AlertDialog.Builder(this)
                builder.setCancelable(false)
                builder.setTitle("温馨提示：")
                builder.setMessage(message ?: "主人您没有开启权限，可能无法使用更加炫酷的功能😭")
                if (AndPermission.hasAlwaysDeniedPermission(this, permission)) {
                    val settingService = AndPermission.permissionSetting(this)
                    builder.setNegativeButton("开启") { di, i ->
                        di.dismiss()
                        settingService.execute(code)
                    }
                    builder.setPositiveButton("放弃") { di, i ->
                        di.dismiss()
                        settingService.cancel()
                    }
                } else {
                    builder.setNegativeButton("继续开启") { di, i ->
                        di.dismiss()
                        // The retry keeps the permission, message, code and both callbacks, so
                        // success and error from this call still fire after a retry.
                        checkPermissionWithAlert(message = message, code = code, success = success, error = error, permission = permission)
                    }
                    builder.setPositiveButton("残忍放弃") { di, i ->
                        di.dismiss()
                    }
                }
                builder.show()
            }.start()
}

/**
 * Fragment version: the request is bound to the fragment, but the dialog is built on the host
 * activity.
 */
fun Fragment.checkPermissionWithAlert(
        message: String? = null,
        code: Int = -1,
        success: (() -> Unit)? = null,
        error: (() -> Unit)? = null,
        vararg permissions: String) {
    AndPermission.with(this)
            .permission(permissions)
            .onGranted {
                if (null != success) {
                    success.invoke()
                }
            }
            .onDenied {
                if (null != error) {
                    error.invoke()
                }
                // The fragment must still be attached when the denial arrives, since activity!!
                // throws on null.
                val builder = AlertDialog.Builder(activity!!)
                builder.setCancelable(false)
                builder.setTitle("温馨提示：")
                builder.setMessage(message ?: "主人您没有开启权限，可能无法使用更加炫酷的功能😭")
                if (AndPermission.hasAlwaysDeniedPermission(this, permissions.asList())) {
                    val settingService = AndPermission.permissionSetting(this)
                    builder.setNegativeButton("开启") { di, i ->
                        di.dismiss()
                        settingService.execute(code)
                    }
                    builder.setPositiveButton("放弃") { di, i ->
                        di.dismiss()
                        settingService.cancel()
                    }
                } else {
                    builder.setNegativeButton("继续开启") { di, i ->
                        di.dismiss()
                        // Spreading permissions with * selects the vararg overload again, so the
                        // retry keeps the full set.
                        checkPermissionWithAlert(message = message, code = code, success = success, error = error, permissions = *permissions)
                    }
                    builder.setPositiveButton("残忍放弃") { di, i ->
                        di.dismiss()
                    }
                }
                builder.show()
            }.start()
}

/**
 * Fragment counterpart for one permission, with the same dialog and retry flow.
 */
fun Fragment.checkPermissionWithAlert(
        message: String? = null,
        code: Int = -1,
        success: (() -> Unit)? = null,
        error: (() -> Unit)? = null,
        permission: String) {
    AndPermission.with(this)
            .permission(permission)
            .onGranted {
                if (null != success) {
                    success.invoke()
                }
            }
            .onDenied {
                if (null != error) {
                    error.invoke()
                }
                val builder = AlertDialog.Builder(activity!!)
                builder.setCancelable(false)
                builder.setTitle("温馨提示：")
                builder.setMessage(message ?: "主人您没有开启权限，可能无法使用更加炫酷的功能😭")
                if (AndPermission.hasAlwaysDeniedPermission(this, permission)) {
                    val settingService = AndPermission.permissionSetting(this)
                    builder.setNegativeButton("开启") { di, i ->
                        di.dismiss()
                        settingService.execute(code)
                    }
                    builder.setPositiveButton("放弃") { di, i ->
                        di.dismiss()
                        settingService.cancel()
                    }
                } else {
                    builder.setNegativeButton("继续开启") { di, i ->
                        di.dismiss()
                        // The named permission argument selects this single-permission overload
                        // for the retry.
                        checkPermissionWithAlert(message = message, code = code, success = success, error = error, permission = permission)
                    }
                    builder.setPositiveButton("残忍放弃") { di, i ->
                        di.dismiss()
                    }
                }
                builder.show()
            }.start()
}

/**
 * Opens the system settings screen for this app so the user can change permissions by hand; it
 * uses startActivity with no request code, so no result comes back.
 */
fun Context.jumpToPermissionSetting() {
    val appIntent = Intent()
    // NEW_TASK lets the intent start from any Context, not just an activity.
    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        // From API 9 the public details action takes a package URI that names this app.
        appIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        appIntent.data = Uri.fromParts("package", this.packageName, null);
    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
        // On API 8 and below, the settings app's details activity is targeted directly and gets
        // the package name as an extra instead of a URI.
        val PKG_NAME_PARAMETER = "com.android.settings.ApplicationPkgName"
        val SETTING_APP_DETAILS_COMPONENT_NAME = "com.android.settings" + "." + "InstalledAppDetails"
        appIntent.action = Intent.ACTION_VIEW;
        appIntent.setClassName("com.android.settings", SETTING_APP_DETAILS_COMPONENT_NAME);
        appIntent.putExtra(PKG_NAME_PARAMETER, packageName);
    }
    startActivity(appIntent)
}

fun Context.hasPermission(permission: String): Boolean {
    // Returns true only for PERMISSION_GRANTED and never prompts the user.
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}
