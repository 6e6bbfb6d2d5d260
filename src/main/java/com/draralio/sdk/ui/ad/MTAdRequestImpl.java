/*
 * Issues ad and ad-config requests through the Request base class. requestAd builds its parameters
 * with MTAdRequestHelper and lets NSubscriber2 parse the JSON reply into an MTAdEntity.
 * MTAdResponseHelper then converts that entity before success or failure reaches the listener.
 */
package com.draralio.sdk.ui.ad;

import com.draralio.tech.provider.net.Net;

import java.util.HashMap;
import java.util.Map;

public class MTAdRequestImpl extends AdRequest {

    @Override
    public void requestAd(final String adSlotId, final AdRequestListener adListener) {
        Map<String, String> requestParam = MTAdRequestHelper.getRequestParam(adSlotId);
        // Both callbacks run on the main thread, because Request posts results through its
        // main-looper handler.
        request(Net.getAdUrl() + "s?", requestParam, new NSubscriber2<MTAdEntity>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                if (adListener == null) return;
                // Transport failures, non-200 statuses and JSON parse errors all arrive here and
                // are reported alike as "no net".
                adListener.onFail(String.valueOf(adSlotId), "no net");
            }

            @Override
            public void onNext(MTAdEntity mtAdEntity) {
                super.onNext(mtAdEntity);
                if (adListener == null) return;
                // A null result means the response had no materials or an unsupported creative
                // type, and the listener is told "no ad".
                AdEntity adEntity = MTAdResponseHelper.getAdEntity(adSlotId, mtAdEntity);
                if (adEntity != null) {
                    adListener.onSuccess(adEntity);
                } else {
                    adListener.onFail(String.valueOf(adSlotId), "no ad");
                }
            }
        });
    }

    @Override
    public void requestAdConfig(final NSubscriber2 subscriber) {
        // Without a subscriber nothing is sent at all.
        if (subscriber == null) return;
        Map<String, String> param = new HashMap<>();
        param.put("access_key", "YOUR_ACCESS_KEY");
        param.put("os", "android");
        // Passing true makes Request append a timestamp and an HMAC sign to the query.
        request(Net.getAdConfigUrl() + "video/initad", true, param, subscriber);
    }


}
