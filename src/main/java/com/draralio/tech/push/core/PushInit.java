/*
 * Holds a public static startTime field and an init method whose body is empty.
 */
package com.draralio.tech.push.core;

import android.content.Context;

public class PushInit {
    public static long startTime;

    public static void init(Context context) {

    }
}
