/*
 * Callback for a slot request: the loaded entity, or the slot id with a failure message.
 */
package com.draralio.sdk.ui.ad;

public interface AdRequestListener {

    void onSuccess(AdEntity adEntity);

    void onFail(String adSlot, String message);
}
