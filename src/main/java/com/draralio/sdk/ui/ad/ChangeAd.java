/*
 * Loads a single ad from the awake config that AdConfig supplies. A non-empty slot id goes to
 * MTAdRequestImpl, and a successful result is kept in mAdEntity and wrapped in a SplashAdView.
 * Without a slot id, an ALLI_GDT source is loaded through SplashAdGDTView, whose adapter forwards
 * both outcomes. show works only once one of these paths has built a view, and destroy releases
 * the view and the listener.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class ChangeAd extends AbsAd {

    private WeakReference<Activity> mWeakActivity;
    private AbsAdView mAdView;
    public AdEntity mAdEntity;
    private AdListener mAdListener;

    public ChangeAd() {
    }

    @Override
    public void request(Activity activity, ViewGroup adParent, AdListener adListener) {
        mWeakActivity = new WeakReference<>(activity);
        mAdListener = adListener;
        request();
    }

    @Override
    public void show(ViewGroup adParent, AdListener adListener) {
        // Does nothing until a view has been created by a successful load.
        if (mAdView != null) {
            mAdView.show(adParent, adListener);
        }
    }

    private void request() {
        isCanceled = false;
        final AdEntity adPair = AdConfig.getInstance().getAwakeAdConfig();
        if (!TextUtils.isEmpty(adPair.getAdSlotId())) {
            MTAdRequestImpl mtAdRequest = new MTAdRequestImpl();
            mtAdRequest.requestAd(adPair.getAdSlotId(), new AdRequestListener() {
                @Override
                public void onSuccess(AdEntity adEntity) {
                    mAdEntity = adEntity;
                    // Returns without notifying when the result is null or request never received
                    // an activity.
                    if (mAdEntity == null || mWeakActivity == null) return;
                    mAdView = new SplashAdView(ChangeAd.this);
                    // The view gets no listener; success is reported directly below, right after
                    // the view is created.
                    mAdView.create(mWeakActivity.get(), null, mAdEntity, null);
                    if (mAdListener != null) mAdListener.onSuccess(mAdEntity);
                }

                @Override
                public void onFail(String id, String errorMSG) {
                    if (mAdListener != null)
                        mAdListener.onNoAD("request ali splash ad: " + id + " fail" + errorMSG);
                }
            });
        } else {
            // A missing source, or an alli other than ALLI_GDT, ends the request with no callback.
            if (adPair.getAdSource() == null) return;
            //广点通
            if (adPair.getAdSource().getAlli() == AdConstants.ALLI_GDT) {
                mAdView = new SplashAdGDTView(ChangeAd.this);
                mAdView.create(mWeakActivity.get(), null, adPair, new AdListenerAdapter() {
                    @Override
                    public void onSuccess(AdEntity entity) {
                        super.onSuccess(entity);
                        if (mAdListener != null)
                            mAdListener.onSuccess(entity);
                    }

                    @Override
                    public void onNoAD(String error) {
                        if (mAdListener != null)
                            mAdListener.onNoAD(error);
                    }
                });
            }

        }
    }

    @Override
    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        // Clearing the listener stops late network callbacks from reaching the caller, since each
        // one checks it for null.
        mAdListener = null;
    }
}
