// Stand-in for MobSDK (com.mob), written from the app's callers.
package com.mob;

/** Records whether the user accepted the privacy policy. */
public final class MobSDK {

    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
