/*
 * Loads one ad for one list slot. It first asks MTAdRequestImpl for the config's slot id and
 * renders that result in an AdOriginalView. When that request fails, or the slot id is empty,
 * requestSDKAd builds an SDK view chosen by the ad source's alli value. Every view reports through
 * the single mAdListenerAdapter, which drops results after destroy, copies the slot's idx, index
 * and position onto the loaded entity and forwards it to the caller.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class BlackListAdItem extends AbsAd {

    /**
     * When created by BlackListAd this is the same object as mAdEntity, the placeholder inserted
     * in the list.
     */
    private final AdEntity mAdConfig;//广告配置实体对象
    private AdEntity mAdEntity;   //列表中占位的广告实体对象
    private AbsAdView mAdView; //adView
    private AdListener mAdListener;
    private AdListenerAdapter mAdListenerAdapter;
    private boolean isCanceled;
    /**
     * Only a weak reference is held; get() returns null once the activity has been collected, and
     * that value is passed on to the views.
     */
    private WeakReference<Activity> mWeakPreference;

    public BlackListAdItem(AdEntity adConfig) {
        mAdConfig = adConfig;
    }

    @Override
    public void request(Activity activity, ViewGroup adParent, AdListener adListener) {
        mWeakPreference = new WeakReference<>(activity);
        mAdListener = adListener;
        request();
    }

    @Override
    public void show(ViewGroup adParent, AdListener adListener) {

    }

    /**
     * Stores the placeholder before requesting, so updateAdEntity has a source when a result
     * arrives.
     */
    public void show(Activity activity, ViewGroup adParent, AdEntity adEntity, AdListener adListener) {
        this.mAdEntity = adEntity;
        request(activity, adParent, adListener);
    }

    private void request() {
        // Reset for each request; destroy sets it so the adapter below stops forwarding.
        isCanceled = false;
        mAdListenerAdapter = new AdListenerAdapter() {
            @Override
            public void onNoAD(String error) {
                // Reports the config's slot id instead of the error text the view passed in.
                if (mAdListener != null)
                    mAdListener.onNoAD("error: " + mAdConfig.getAdSlotId());
            }

            @Override
            public void onSuccess(AdEntity adEntity) {
                super.onSuccess(adEntity);

                if (isCanceled) return;
                //同步列表中的位置信息
                updateAdEntity(adEntity, mAdEntity);

                if (mAdListener != null) mAdListener.onSuccess(adEntity);
            }
        };
        String adSlotId = mAdConfig.getAdSlotId();
        // With an empty slot id and no ad source, neither branch requests anything and the
        // listener hears nothing.
        if (!TextUtils.isEmpty(adSlotId)) {
            MTAdRequestImpl mtAdRequest = new MTAdRequestImpl();
            mtAdRequest.requestAd(adSlotId, new AdRequestListener() {
                @Override
                public void onSuccess(AdEntity adEntity) {
                    //网络请求
                    mAdView = new AdOriginalView(BlackListAdItem.this);
                    mAdView.create(mWeakPreference.get(), null, adEntity, mAdListenerAdapter);
                }

                @Override
                public void onFail(String slotId, String errorMSG) {
                    //请求数据失败
                    requestSDKAd(mWeakPreference.get(), mAdConfig);
                }
            });
        } else {
            //第三方SDK广告
            if (mAdConfig.getAdSource() != null) {
                requestSDKAd(mWeakPreference.get(), mAdConfig);
            }
        }

    }

    /**
     * 第三方SDK，直接通过SDK请求广告
     */
    private void requestSDKAd(final Activity activity, AdEntity adConfig) {
        AdSource adSource = adConfig.getAdSource();
        // A missing source reports onNoAD with an empty message; an alli matching none of the
        // three constants creates no view and fires no callback.
        if (adSource == null) {
            if (mAdListener != null) mAdListener.onNoAD("");
            return;
        }
        //广点通
        if (adSource.getAlli() == AdConstants.ALLI_GDT) {
            mAdView = new AdGDTView(BlackListAdItem.this);
            mAdView.create(activity, null, adConfig, mAdListenerAdapter);
        }

        //百度
        if (adSource.getAlli() == AdConstants.ALLI_BAIDU) {
            mAdView = new AdBaiduView(BlackListAdItem.this);
            mAdView.create(activity, null, adConfig, mAdListenerAdapter);
        }

        //头条
        if (adSource.getAlli() == AdConstants.ALLI_TOUTIAO) {
            mAdView = new AdToutiaoView(BlackListAdItem.this);
            mAdView.create(activity, null, adConfig, mAdListenerAdapter);
        }
    }

    /**
     * 将列表中的位置信息复制到请求到的广告上
     *
     * @param target 网络请求到的广告
     * @param source 列表中占位的广告
     */
    private void updateAdEntity(AdEntity target, AdEntity source) {
        // Only these three placement fields are copied; the loaded ad keeps its own content.
        target.setIdx(source.getIdx());
        target.setIndex(source.getIndex());
        target.setPosition(source.getPosition());
    }

    @Override
    public void destroy() {
        // Set before the view is destroyed, so a callback that arrives later is dropped by the
        // adapter.
        isCanceled = true;

        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
