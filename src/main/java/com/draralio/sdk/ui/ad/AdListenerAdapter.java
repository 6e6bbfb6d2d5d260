/*
 * Gives every AdListener method an empty body so callers override only the events they need.
 * Because the class is abstract, it must be subclassed, often anonymously.
 */
package com.draralio.sdk.ui.ad;

import android.view.View;

public abstract class AdListenerAdapter implements AdListener {

    private static final String TAG = AdListener.class.getSimpleName();

    @Override
    public void onCancel(String token, int errorCode) {

    }

    @Override
    public void onSuccess(AdEntity adEntity) {

    }

    @Override
    public void onNoAD(String msg) {

    }

    @Override
    public void onAdClicked(AdEntity adEntity, View view) {

    }

    @Override
    public void onAdPresent(AdEntity adEntity, View view) {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdTick(long millis) {

    }

}
