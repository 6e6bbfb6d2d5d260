/*
 * An AbsAdView whose request hands the entity it already holds straight to the listener as a
 * loaded ad; its show, destroy and pause overrides act on nothing.
 */
package com.draralio.sdk.ui.ad;

import android.view.ViewGroup;

public class AdOriginalView extends AbsAdView {

    public AdOriginalView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    public void show(ViewGroup group , AdListener listener) {

    }

    @Override
    protected void request() {
        if (mAdListener != null) {
            mAdListener.onSuccess(mAdEntity);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void pause() {

    }
}
