package com.draralio.sdk.ui.ad;

import android.content.Context;

public class AdInit {

    /**
     * Fetches the ad config (splash, awake, feed slots) at startup.
     */
    public static void init(Context context) {
        AdConfig.getInstance().requestAdConfig();
    }
}
