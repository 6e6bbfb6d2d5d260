/*
 * Requests a native ad via BaiduNativeRequest using the activity and entity stored by create. It
 * reports success through onSuccess and failure through onNoAD, passing just the error message.
 * pause, show and destroy are empty.
 */
package com.draralio.sdk.ui.ad;

import android.view.ViewGroup;

public class AdBaiduView extends AbsAdView {

    public AdBaiduView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    protected void request() {
        BaiduNativeRequest baiduRequest = new BaiduNativeRequest();
        // mAdListener is read at callback time; if it is null, the loaded entity or the error is
        // simply dropped.
        baiduRequest.request(mActivity, mAdEntity, new AdRequestListener() {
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
