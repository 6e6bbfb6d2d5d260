/*
 * Exposes a static OkHttp interceptor accessor, which returns null as written.
 */
package com.draralio.tech.provider;

import okhttp3.Interceptor;

public class StethoHelper {

    public static Interceptor getStethoInterceptor() {
        return null;
    }

}
