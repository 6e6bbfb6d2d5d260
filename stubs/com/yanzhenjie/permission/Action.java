// Stand-in for AndPermission (com.yanzhenjie:permission, 2.0.0-rc API), written from the app's callers.
package com.yanzhenjie.permission;

/**
 * Callback of a permission request: receives the granted or the denied permissions.
 */
public interface Action<T> {
    void onAction(T data);
}
