/*
 * Loads one feed ad for a config entity. show records the target entity, and request then holds
 * the activity weakly and builds a listener adapter. It asks MTAdRequestImpl for the slot's ad and
 * shows a success in an AdOriginalView. If that request fails, or there is no slot id, it picks an
 * SDK-backed view from the source's alli code. Each loaded entity gets the target's position
 * fields before the outer listener hears of it, and destroy cancels pending results.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

class BeautyAdItem extends AbsAd {
    private AdEntity mAdEntity;
    public List<AdEntity> mAdEntityList;
    private final AdEntity mAdConfig;
    private AdListener mAdListener;
    private String mChannelId;
    private AbsAdView mAdView;
    private boolean isCanceled;
    /**
     * Held weakly so a pending callback does not keep the activity alive; each callback returns
     * early once the activity is gone.
     */
    private WeakReference<Activity> mWeakPreference;
    private AdListenerAdapter mAdListenerAdapter;

    public BeautyAdItem(AdEntity entity) {
        mAdConfig = entity;
    }

    @Override
    public void show(ViewGroup group, AdListener adListener) {

    }

    @Override
    public void request(Activity activity, ViewGroup group, AdListener listener) {
        mWeakPreference = new WeakReference<>(activity);
        mAdListener = listener;
        request();
    }

    public void show(Activity activity, ViewGroup group, final AdEntity adEntity, final AdListener adListener) {
        mAdEntity = adEntity;
        request(activity, group, adListener);
    }

    private void request() {
        // Cleared on each request, so a reused item accepts results again after destroy.
        isCanceled = false;

        mAdListenerAdapter = new AdListenerAdapter() {
            @Override
            public void onNoAD(String msg) {
                if (mAdListener != null) {
                    mAdListener.onNoAD("");
                }
            }

            @Override
            public void onSuccess(AdEntity entity) {
                super.onSuccess(entity);
                // After destroy the result is dropped: the entity is not changed and the outer
                // listener is not called.
                if (isCanceled) {
                    return;
                }
                updateAdEntity(entity, mAdEntity);
                if (mAdListener != null) {
                    mAdListener.onSuccess(entity);
                }
            }
        };
        // A slot id takes priority; the source is used only when the slot id is empty or its
        // request fails. With neither, no view is made and the listener is never called.
        String adSlotId = mAdConfig.getAdSlotId();
        if (!TextUtils.isEmpty(adSlotId)) {
            new MTAdRequestImpl().requestAd(adSlotId, new AdRequestListener() {
                @Override
                public void onSuccess(AdEntity adEntity) {
                    if (mWeakPreference.get() == null) {
                        return;
                    }
                    mAdView = new AdOriginalView(BeautyAdItem.this);
                    mAdView.create(mWeakPreference.get(), null, adEntity, mAdListenerAdapter);
                }

                @Override
                public void onFail(String adSlotId, String message) {
                    if (mWeakPreference.get() == null) {
                        return;
                    }
                    requestSDKAd(mWeakPreference.get(), mAdConfig);
                }
            });
        } else {
            if (mAdConfig.getAdSource() != null) {
                if (mWeakPreference.get() == null) {
                    return;
                }
                requestSDKAd(mWeakPreference.get(), mAdConfig);
            }
        }
    }

    private void requestSDKAd(Activity activity, AdEntity adEntity) {
        AdSource adSource = adEntity.getAdSource();
        // A missing source is reported as no ad, with an empty message.
        if (adSource == null) {
            if (null != mAdListener) {
                mAdListener.onNoAD("");
            }
            return;
        }
        // If alli matches none of the three constants, no view is created and no callback follows.
        if (adSource.getAlli() == AdConstants.ALLI_GDT) {
            mAdView = new AdGDTView(BeautyAdItem.this);
            mAdView.create(activity, null, adEntity,mAdListenerAdapter);
        }
        if (adSource.getAlli() == AdConstants.ALLI_BAIDU) {
            mAdView = new AdBaiduVideoView(BeautyAdItem.this);
            mAdView.create(activity, null, adEntity,mAdListenerAdapter);
        }
        if (adSource.getAlli() == AdConstants.ALLI_TOUTIAO) {
            mAdView = new AdToutiaoPortraitView(BeautyAdItem.this);
            mAdView.create(activity, null, adEntity,mAdListenerAdapter);
        }
    }

    //将新请求的广告的位置信息拿到
    private void updateAdEntity(AdEntity success, AdEntity req) {
        // Copies idx, index and position from the requested entity and marks the loaded one
        // successful. BeautyAd uses the index to place the entity, and checkAdd inserts it only
        // once it is marked successful.
        success.setIdx(req.getIdx());
        success.setIndex(req.getIndex());
        success.setPosition(req.getPosition());
        success.setSuccess(true);
    }

    @Override
    public void destroy() {
        isCanceled = true;
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    public void setChannel(String cl) {
        mChannelId = cl;
    }
}
