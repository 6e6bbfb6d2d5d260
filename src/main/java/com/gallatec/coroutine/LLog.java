/*
 * Filters android.util.Log calls by one shared static logLevel; each wrapper logs only when tag
 * and message are both non-null and logLevel is at or below that wrapper's own severity constant.
 */
package com.gallatec.coroutine;

import android.util.Log;

/**
 * based on Android system named Log,the LLog hold the method in Log without VERBOSE;
 *
 * 该类提供了区别于Log的LLog，LLog有logLevel设置
 */
public class LLog {

    /**
     * Starts at 0 (INFO), so every level prints; setting it to 2, for example, drops i and d but
     * keeps w and e, while any value above 3 silences all output.
     */
    public static byte logLevel;
    public static final byte INFO = 0;
    public static final byte DEBUG = 1;
    public static final byte WARN = 2;
    public static final byte ERROR = 3;

    public static void i(String tag, String msg){
        // A null tag or message drops the call silently instead of reaching Log.
        if(tag != null && msg != null && logLevel <= INFO)
            Log.i(tag,msg);
    }

    public static void i(String tag, String msg, Throwable throwable){
        if(tag != null && msg != null && logLevel <= INFO)
            Log.i(tag,msg,throwable);
    }

    public static void d(String tag, String msg){
        if(tag != null && msg != null && logLevel <= DEBUG)
            Log.d(tag,msg);
    }

    public static void d(String tag, String msg, Throwable throwable){
        if(tag != null && msg != null && logLevel <= DEBUG)
            Log.d(tag,msg,throwable);
    }

    public static void e(String tag, String msg){
        if(tag != null && msg != null && logLevel <= ERROR)
            Log.e(tag,msg);
    }

    public static void e(String tag, String msg, Throwable throwable){
        if(tag != null && msg != null && logLevel <= ERROR)
            Log.e(tag,msg,throwable);
    }

    public static void w(String tag, String msg){
        if(tag != null && msg != null && logLevel <= WARN)
            Log.w(tag,msg);
    }

    public static void w(String tag, String msg, Throwable throwable){
        if(tag != null && msg != null && logLevel <= WARN)
            Log.w(tag,msg,throwable);
    }

}
