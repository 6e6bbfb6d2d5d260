/*
 * Callbacks for ad load, display, click, dismissal and countdown events. The view classes call
 * onSuccess and onNoAD.
 */
package com.draralio.sdk.ui.ad;

import android.view.View;

public interface AdListener {

    void onCancel(String token, int errorCode);

    void onSuccess(AdEntity adEntity);

    void onNoAD(String msg);

    void onAdClicked(AdEntity adEntity, View view);

    void onAdPresent(AdEntity adEntity, View view);

    void onAdDismissed();

    void onAdTick(long millis);
}
