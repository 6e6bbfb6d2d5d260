/*
 * Wraps a result of generic type T together with an int status and a string error code, and
 * defines the constant values those fields and refresh requests use. getErrorType turns a thrown
 * failure into one of the two error status values.
 */
package com.draralio.tech.provider.net.data;

import android.util.MalformedJsonException;

public class ExtraInfo<T> {
    /** 网络错误 */
    public static final int NET_ERROR  = 1;
    /** json解析错误 */
    public static final int JSON_ERROR = 1<<1;
    public static final int REFRESH_TYPE_ITEN = 0;
    public static final int REFRESH_TYPE_DOWN = 1;
    public static final int REFRESH_TYPE_UP = 1<<1;
    /**
     * 3 equals REFRESH_TYPE_DOWN | REFRESH_TYPE_UP (1 | 2), while AUTO_REFRESH is 4, a separate
     * bit.
     */
    public static final int REFRESH_TYPE_FIRST = 3;
    public static final int REFRESH_TYPE_AUTO_REFRESH = 1<<2;
    public static final String CODE_NO_NET = "401";

    private T extraData;
    private int status;
    private String errorCode;
    public T getExtraData() {
        return extraData;
    }

    public void setExtraData(T extraData) {
        this.extraData = extraData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Only a MalformedJsonException maps to JSON_ERROR. Every other throwable, including null
     * (which fails instanceof), maps to NET_ERROR.
     */
    public static int getErrorType(Throwable throwable ){
        if(throwable instanceof MalformedJsonException){
            return JSON_ERROR;
        }
        return NET_ERROR;
    }
}
