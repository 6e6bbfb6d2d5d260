// Stand-in for the MSA OAID SDK (com.bun.miitmdid / com.bun.supplier), written from the app's callers; it supports no device.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/** Same answer as MdidSdk: the device is not supported. */
public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    /**
     * logEnabled is ignored here. In the MSA helper, it turns on the SDK's logging.
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
