// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written from the app's callers; it serves no ads.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A loaded express ad (never handed out by this stand-in). */
public interface TTNativeExpressAd {

    void render();

    void destroy();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
