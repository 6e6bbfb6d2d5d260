// Stand-in for the MSA OAID SDK (com.bun.miitmdid / com.bun.supplier), written from the app's callers; it supports no device.
package com.bun.miitmdid.core;

import android.content.Context;

/** Set-up of the SDK; there is nothing to set up. */
public final class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
