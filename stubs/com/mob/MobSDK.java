// Stand-in for MobSDK (com.mob), written from the app's callers.
package com.mob;

import android.content.Context;

/** Records whether the user accepted the privacy policy. */
public final class MobSDK {

    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    private static volatile String appKey;

    /** Keeps the app key; there is no Mob service to register with. */
    public static void init(Context context, String key, String secret) {
        appKey = key;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
