/*
 * Provides a shared client for the video/init request. Unlike CommonRest, it overrides the base
 * URL with Net.getImpUrl(), so init reaches that host while reusing the same CommonService
 * interface.
 */
package com.draralio.tech.app.rest.common;

import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.entity.InitEntity;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

public class InitRest extends AbstractRest {

    private static InitRest _instance;
    private CommonService mService;

    public static InitRest instance() {
        if (_instance == null) {
            synchronized (InitRest.class) {
                if (_instance == null) {
                    _instance = new InitRest();
                }
            }
        }
        return _instance;
    }

    private InitRest() {
        init();
    }

    @Override
    protected String getBaseUrl() {
        // Every CommonService path built by this client resolves against this URL, while
        // CommonRest keeps the inherited base URL.
        return Net.getImpUrl();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(CommonService.class);
    }


    public void getInitInfo(NSubscriber<InitEntity> subscriber) {
        // Takes no caller parameters, so the query is whatever getBaseParam() returns. Parsing by
        // parseFun happens after schedulersTransformer.
        mService.init(getBaseParam())
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

}
