// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written from the app's callers; it serves no ads.
package com.bytedance.sdk.openadsdk;

/** What an ad request is for; LOAD is a request for immediate display. */
public enum TTAdLoadType {
    LOAD
}
