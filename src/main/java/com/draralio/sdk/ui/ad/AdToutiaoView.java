/*
 * An AbsAdView whose request gets past its guards only when the entity has a source with a
 * non-empty psid; show, destroy, pause and the static showAd act on nothing.
 */
package com.draralio.sdk.ui.ad;

import android.text.TextUtils;
import android.view.ViewGroup;

public class AdToutiaoView extends AbsAdView {

    public AdToutiaoView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    public void show(ViewGroup group , AdListener listener) {
    }

    @Override
    protected void request() {
        // Both guards return silently, without calling any listener.
        if (mAdEntity.getAdSource() == null) {
            return;
        }
        if (TextUtils.isEmpty(mAdEntity.getAdSource().getPsid())) {
            return;
        }
        String psid = mAdEntity.getAdSource().getPsid();
    }

    /**
     * Answers false for every entity passed, including null.
     */
    public static boolean isToutiaoView(AdEntity entity) {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void pause() {
    }

    public static void showAd(AdEntity entity , ViewGroup group) {
    }
}
