// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written from the app's callers; it serves no ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Makes the ad loaders. */
public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative();
    }
}
