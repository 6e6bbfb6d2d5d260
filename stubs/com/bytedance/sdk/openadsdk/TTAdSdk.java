// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written from the app's callers; it serves no ads.
package com.bytedance.sdk.openadsdk;

/** Entry point of the ad SDK. */
public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
