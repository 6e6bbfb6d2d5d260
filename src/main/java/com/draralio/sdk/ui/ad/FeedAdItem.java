/*
 * Loads the ad for one feed slot. It first requests the config's slot id through MTAdRequestImpl
 * and shows that result in an AdOriginalView. On failure, or with no slot id, requestSDKAd picks
 * an SDK view from the source's alli value, covering four constants. All views report through
 * mAdListenerAdapter, which drops results after destroy, stamps the slot's placement onto the
 * loaded entity and forwards it.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class FeedAdItem extends AbsAd {

    /**
     * When created by FeedAd this is the same object as mAdEntity.
     */
    private final AdEntity mAdConfig;//广告配置实体对象
    private AdEntity mAdEntity;   //列表中占位的广告实体对象
    private AbsAdView mAdView; //adView
    private AdListener mAdListener;
    private AdListenerAdapter mAdListenerAdapter;
    private boolean isCanceled;
    /**
     * A weak reference: get() yields null after the activity is collected, and that value is
     * handed to the views as is.
     */
    private WeakReference<Activity> mWeakPreference;
    private String mChannelId;

    public FeedAdItem(AdEntity adConfig) {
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
     * Sets the placeholder before starting the load, so updateAdEntity always has a source.
     */
    public void show(Activity activity, ViewGroup adParent, AdEntity adEntity, AdListener adListener) {
        this.mAdEntity = adEntity;
        request(activity, adParent, adListener);
    }

    private void request() {
        isCanceled = false;
        mAdListenerAdapter = new AdListenerAdapter() {
            @Override
            public void onNoAD(String error) {
                // Forwards an empty message, discarding the view's error text.
                if (mAdListener != null)
                    mAdListener.onNoAD("");
            }

            @Override
            public void onSuccess(AdEntity adEntity) {
                super.onSuccess(adEntity);

                // Results arriving after destroy stop here.
                if (isCanceled) return;
                //同步列表中的位置信息
                updateAdEntity(adEntity, mAdEntity);

                if (mAdListener != null) mAdListener.onSuccess(adEntity);
            }
        };
        String adSlotId = mAdConfig.getAdSlotId();
        // Self-served slot first; its failure falls back to the SDK path using the same config.
        if (!TextUtils.isEmpty(adSlotId)) {
            //自有广告
            MTAdRequestImpl mtAdRequest = new MTAdRequestImpl();
            mtAdRequest.requestAd(adSlotId, new AdRequestListener() {
                @Override
                public void onSuccess(AdEntity adEntity) {
                    //网络请求
                    mAdView = new AdOriginalView(FeedAdItem.this);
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
        // No source gives onNoAD with an empty message; an unmatched alli builds nothing and fires
        // no callback.
        if (adSource == null) {
            if (mAdListener != null) mAdListener.onNoAD("");
            return;
        }
        //广点通
        if (adSource.getAlli() == AdConstants.ALLI_GDT) {
            mAdView = new AdGDTView(FeedAdItem.this);
            mAdView.create(activity, null, adConfig, mAdListenerAdapter);
        }

        //百度
        if (adSource.getAlli() == AdConstants.ALLI_BAIDU) {
            mAdView = new AdBaiduView(FeedAdItem.this);
            mAdView.create(activity, null, adConfig, mAdListenerAdapter);
        }

        //头条
        if (adSource.getAlli() == AdConstants.ALLI_TOUTIAO) {
            mAdView = new AdToutiaoView(FeedAdItem.this);
            mAdView.create(activity, null, adConfig, mAdListenerAdapter);
        }

        //小米
        if (adSource.getAlli() == AdConstants.ALLI_XIAOMI) {
            mAdView = new AdXiaomiView(FeedAdItem.this);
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
        // Copies idx, index and position so the entity passed to the listener carries the slot's
        // place in the list.
        target.setIdx(source.getIdx());
        target.setIndex(source.getIndex());
        target.setPosition(source.getPosition());
    }

    @Override
    public void destroy() {
        isCanceled = true;

        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * FeedAd calls this before show; the value is only stored here.
     */
    public void setChannel(String channelId) {
        mChannelId = channelId;
    }
}
