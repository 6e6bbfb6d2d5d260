/*
 * Keeps the Application's base Context in a static field, set in attachBaseContext, so code
 * without a Context can fetch it through get(). get() returns null until attachBaseContext has
 * run.
 */
package com.draralio.tech.common;

import android.app.Application;
import android.content.Context;

public class BaseApp extends Application {

    private static Context mContext;

    public static Context get() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = base;
    }
}
