// Stand-in for the MSA OAID SDK (com.bun.miitmdid / com.bun.supplier), written from the app's callers; it supports no device.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/** Asks for the identifiers: the answer is always "device not supported". */
public class MdidSdk {

    /** Result code meaning the device is not supported. */
    static final int ERROR_DEVICE_NOT_SUPPORTED = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return ERROR_DEVICE_NOT_SUPPORTED;
    }
}
