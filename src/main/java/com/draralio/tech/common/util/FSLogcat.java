/*
 * Thin wrappers over android.util.Log that log only while DEBUG is true. DEBUG defaults to false,
 * so nothing is logged until someone sets it. A null tag or message is dropped silently in every
 * variant.
 */
package com.draralio.tech.common.util;

import android.util.Log;

public class FSLogcat {
    public static boolean DEBUG;

    public static void i(String tag, String msg) {
        if (null == tag || null == msg) return;

        if (DEBUG) Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        if (null == tag || null == msg) return;

        if (DEBUG) {
            Log.i(tag, msg);
            // The Throwable variants print the stack trace to standard error instead of passing it
            // to Log. e must be non-null whenever DEBUG is true.
            e.printStackTrace();
        }
    }

    public static void d(String tag, String msg) {
        if (null == tag || null == msg) return;

        if (DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        if (null == tag || null == msg) return;

        if (DEBUG) {
            Log.d(tag, msg);
            e.printStackTrace();
        }
    }

    public static void w(String tag, String msg) {
        if (null == tag || null == msg) return;

        if (DEBUG) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (null == tag || null == msg) return;

        if (DEBUG) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (null == tag || null == msg) return;

        if (DEBUG) {
            Log.e(tag, msg);
            e.printStackTrace();
        }
    }
}
