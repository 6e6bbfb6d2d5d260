package com.draralio.sdk.ui.ad;

import android.content.Context;

public class AdInit {

    /**
     * Does nothing; callers may invoke it at startup without effect.
     */
    public static void init(Context context) {
    }
}
