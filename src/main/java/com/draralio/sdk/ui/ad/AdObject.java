/*
 * Wraps one AdEntity for display in a container. show returns early when the entity is null.
 */
package com.draralio.sdk.ui.ad;

import android.view.ViewGroup;

public class AdObject {

    private String TAG = AdObject.class.getSimpleName();
    private AdEntity mAdEntity;

    public AdObject(AdEntity adEntity) {
        mAdEntity = adEntity;
    }

    public void show(ViewGroup container) {
        if (mAdEntity == null) {
            return;
        }
    }

}
