/*
 * Stores the activity, ad entity and listener, then runs the protected request() step only when
 * the entity and its ad source are present. That step is empty here. success and fail pass the
 * stored entity, or its slot id with an error, to the listener when one is set.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;

public class GdtNativeRequest {

    private static final String TAG = "GdtNativeRequest";

    protected AdEntity mAdEntity;
    protected Activity mActivity;
    protected AdRequestListener mAdListener;

    public void request(Activity activity, AdEntity adEntity, AdRequestListener listener) {
        mAdEntity = adEntity;
        mActivity = activity;
        mAdListener = listener;
        if (!check()) return;//检测输入参数
        request();
    }

    private boolean check() {
        return mAdEntity != null && mAdEntity.getAdSource() != null;
    }

    private void success() {
        if (mAdListener != null) mAdListener.onSuccess(mAdEntity);
    }

    private void fail(String err) {
        if (mAdListener != null) mAdListener.onFail(mAdEntity.getAdSlotId(), err);
    }

    protected void request() {
    }


}
