/*
 * Static logging helpers that write to Android's log under one fixed tag, gated by a compile-time
 * flag.
 */
package com.draralio.tech.download.util;

import android.util.Log;

public class LogUtil {

    /**
     * When false, i, w and e write nothing.
     */
    public static final boolean DEBUG = true;
    public static final String TAG = "DownloadTask";

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

}
