/*
 * An AbsAdView whose request returns early unless the entity has a source with a non-empty psid,
 * and otherwise does nothing further; show, destroy, pause and showAd act on nothing.
 */
package com.draralio.sdk.ui.ad;

import android.text.TextUtils;
import android.view.ViewGroup;

public class AdXiaomiView extends AbsAdView {

    public AdXiaomiView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    public void show(ViewGroup group , AdListener listener) {
    }




    @Override
    protected void request() {
        if (mAdEntity.getAdSource() == null) {
            return;
        }
        if (TextUtils.isEmpty(mAdEntity.getAdSource().getPsid())) {
            return;
        }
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
