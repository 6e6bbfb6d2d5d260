// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written from the app's callers; it serves no ads.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Loads express ads. There is no ad service, so every request answers onError (no ad), on the
 * main looper as a network answer would arrive.
 */
public final class TTAdNative {

    /** Error code and message of the "no ad" answer. */
    private static final int NO_AD = -1;
    private static final String NO_AD_MESSAGE = "no ad: the ad SDK is a stand-in";

    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * adSlot is ignored here, while the real SDK builds its ad request from the slot's code ID and
     * size.
     */
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    private void answerNoAd(final NativeExpressAdListener listener) {
        main.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }
}
