/*
 * Loads a native ad via GdtNativeRequest using the activity and entity stored by create. It passes
 * success to onSuccess and failure to onNoAD with just the error message. pause, show and destroy
 * have empty bodies.
 */
package com.draralio.sdk.ui.ad;

import android.view.ViewGroup;

public class AdGDTView extends AbsAdView {

    public AdGDTView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    protected void request() {
        GdtNativeRequest gdtRequest = new GdtNativeRequest();
        // The listener is read when a callback fires, and a null listener drops the outcome
        // without notice.
        gdtRequest.request(mActivity, mAdEntity, new AdRequestListener() {
            @Override
            public void onSuccess(AdEntity adEntity) {
                if (mAdListener != null) {
                    mAdListener.onSuccess(adEntity);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (mAdListener != null) {
                    mAdListener.onNoAD(errorMsg);
                }
            }
        });
    }

    @Override
    protected void pause() {
        ;
    }

    @Override
    public void show(ViewGroup viewGroup, AdListener adListener) {

    }

    @Override
    public void destroy() {

    }

}
