/*
 * Base for ad views driven by an activity, container, entity and listener. create stores all four,
 * then runs check and, only when it passes, the subclass request. The AbsAd given at construction
 * is kept for the view's lifetime.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

public abstract class AbsAdView {
    public static final String TAG = AbsAdView.class.getSimpleName();
    protected ViewGroup mRootView;
    protected AdEntity mAdEntity;
    protected Activity mActivity;
    protected AdListener mAdListener;
    private final AbsAd mAbsAd;

    public AbsAdView(AbsAd absAd) {
        mAbsAd = absAd;
    }

    public void create(Activity act, ViewGroup viewGroup, AdEntity adEntity, AdListener adListener) {
        mRootView = viewGroup;
        mAdEntity = adEntity;
        mActivity = act;
        mAdListener = adListener;
        // check passes only when an entity was supplied, and subclasses may override it to add
        // conditions. When it fails, the failure is logged and request is skipped, so the listener
        // receives no callback at all.
        if (!check()) {
            Log.e(TAG, "this ad check fail");
            return ;
        }
        request();
    }

    protected boolean check() {
        return mAdEntity != null;
    }

    protected abstract void request();

    protected abstract void pause();

    /**
     * Display the ad view.
     * @param viewGroup the ad view container.
     * @param adListener monitor the advertising event.
     */
    public abstract void show(ViewGroup viewGroup, AdListener adListener);

    public abstract void destroy();

}
