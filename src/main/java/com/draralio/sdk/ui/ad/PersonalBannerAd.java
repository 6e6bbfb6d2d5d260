/*
 * Loads and shows a personal banner ad in a caller-supplied container. request keeps the activity
 * weakly and builds an adapter that reports shows and clicks through AdReport before forwarding
 * them to the caller. It then takes the slot id from AdConfig and fetches the ad with
 * MTAdRequestImpl. On success a PersonalBannerAdView is created in the container with that
 * adapter. destroy sets isCanceled so that a late response is dropped, and then destroys the view.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

public class PersonalBannerAd extends AbsAd {

    private static String TAG = "PersonalBannerAd";
    private WeakReference<Activity> mWeakPreference;
    public List<AdEntity> mAdEntityList;

    private AbsAdView mAdView;
    private ViewGroup mAdRootView;
    private AdListener mAdListener;
    /**
     * Reset to false on each request and set to true by destroy; both success paths check it
     * before passing anything on.
     */
    private boolean isCanceled;
    private AdListenerAdapter mAdListenerAdapter;

    @Override
    public void request(Activity activity, ViewGroup adContainer, AdListener adListener) {
        mWeakPreference = new WeakReference<>(activity);
        mAdRootView = adContainer;
        mAdListener = adListener;
        request();
    }

    private void request() {
        // Resetting the flag here lets the same instance load again after destroy.
        isCanceled = false;
        mAdListenerAdapter = new AdListenerAdapter() {
            @Override
            public void onNoAD(String error) {
                // The adapter's error text is dropped and the caller receives an empty string.
                if (mAdListener != null) mAdListener.onNoAD("");
            }

            @Override
            public void onSuccess(AdEntity adEntity) {
                super.onSuccess(adEntity);
                if (isCanceled) return;
                if (mAdListener != null) {
                    mAdListener.onSuccess(adEntity);
                }
            }

            @Override
            public void onAdPresent(AdEntity adEntity, View view) {
                // Reporting comes before forwarding, so shows and clicks are still reported when
                // the caller passed no listener.
                AdReport.getInstance().reportShow(adEntity, view);
                if (mAdListener != null) {
                    mAdListener.onAdPresent(adEntity, view);
                }
            }

            @Override
            public void onAdClicked(AdEntity adEntity, View view) {
                AdReport.getInstance().reportClick(adEntity, view);
                if (mAdListener != null) {
                    mAdListener.onAdClicked(adEntity, view);
                }
            }
        };
        AdEntity personalBannerAdConfig = AdConfig.getInstance().getPersonalBannerAdConfig();
        // With no banner config, or with an empty slot id, the method returns quietly and the
        // listener gets neither success nor failure.
        if (personalBannerAdConfig == null) return;
        final String adSlotId = personalBannerAdConfig.getAdSlotId();
        if (!TextUtils.isEmpty(adSlotId)) {
            new MTAdRequestImpl().requestAd(adSlotId, new AdRequestListener() {
                @Override
                public void onSuccess(AdEntity adEntity) {
                    // mWeakPreference.get() can be null if the Activity has already been
                    // collected. Such a response, or one arriving after destroy, is dropped.
                    Activity activity = mWeakPreference.get();
                    if (isCanceled || activity == null) return;
                    // The view gets this ad and the adapter, so its present and click events come
                    // back through the reporting adapter.
                    mAdView = new PersonalBannerAdView(PersonalBannerAd.this);
                    mAdView.create(activity, mAdRootView, adEntity, mAdListenerAdapter);
                }

                @Override
                public void onFail(String slotIds, String error) {
                    if (mAdListener != null) mAdListener.onNoAD("");
                }
            });
        }
    }

    @Override
    public void show(ViewGroup container, AdListener adListener) {

    }

    @Override
    public void destroy() {
        isCanceled = true;
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
