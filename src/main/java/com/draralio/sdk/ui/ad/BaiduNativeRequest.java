/*
 * Holds one native ad request. The public request stores the activity, entity and listener, and
 * check rejects missing pieces with a logged failure. The protected request reads the source's app
 * id, and results reach the listener through success or fail.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.util.Log;

public class BaiduNativeRequest {
    private static final String TAG = BaiduNativeRequest.class.getSimpleName();
    protected AdRequestListener mAdListener;
    protected AdEntity mAdEntity;
    protected Activity mActivity;
    private String mAdSlot;

    public void request(Activity activity, AdEntity adEntity,AdRequestListener listener) {
        mAdEntity = adEntity;
        mActivity = activity;
        mAdListener = listener;
        if (!check()) {
            return;
        } else {
            request();
        }
    }

    private boolean check() {
        // Fails when the entity, its source or the activity is null, and the request stops there.
        if (mAdEntity == null || mAdEntity.getAdSource() == null||mActivity == null) {
            fail("request gdt ad illegal, null adsoure ");
            return false;
        } else {
            return true;
        }
    }

    protected void request() {
        AdSource adSource = mAdEntity.getAdSource();
        String appId = adSource.getAppid();
    }

    private void success() {
        if(mAdListener != null){
            mAdListener.onSuccess(mAdEntity);
        }
    }

    private void fail(String error) {
        // The logged slot id comes from the entity when there is one; the listener receives
        // mAdSlot and the message.
        Log.e(TAG, "request baidu ad fail" + (mAdEntity != null ? mAdEntity.getAdSlotId() : null) + " " + error);
        if(mAdListener != null){
            mAdListener.onFail(mAdSlot,error);
        }
    }
}
