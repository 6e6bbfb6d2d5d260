/*
 * An AbsAdView for portrait slots whose overrides and static showAd accept their arguments and
 * return without acting on them.
 */
package com.draralio.sdk.ui.ad;

import android.view.View;
import android.view.ViewGroup;

public class AdToutiaoPortraitView extends AbsAdView {


    public AdToutiaoPortraitView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    public void show(ViewGroup group , AdListener listener) {
    }

    @Override
    protected void request() {
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void pause() {
    }

    public static void showAd(AdEntity entity , ViewGroup group , View view) {
    }
}
