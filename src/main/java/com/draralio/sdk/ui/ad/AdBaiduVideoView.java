/*
 * Loads a native ad through BaiduNativeRequest for the stored activity and entity. Success is
 * forwarded as onSuccess. Failure becomes onNoAD with the message only, and the error code is
 * dropped. pause, show and destroy do nothing.
 */
package com.draralio.sdk.ui.ad;

import android.view.ViewGroup;

public class AdBaiduVideoView extends AbsAdView {

    public AdBaiduVideoView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    protected void request() {
        BaiduNativeRequest baiduRequest = new BaiduNativeRequest();
        // The callbacks read mAdListener when they fire, not when the request starts, and a null
        // listener discards the result silently.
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
