/*
 * Singleton that fetches start-up info through CommonService's init call. It overrides getBaseUrl
 * to return Net.getImpUrl, so its requests go to that base URL rather than the one the inherited
 * getBaseUrl gives.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.common.entity.InitEntity;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.net.service.CommonService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

public class InitRest extends AbstractRest {
    private static final String TAG = "CommonRest";

    private static InitRest _instance = null;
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
        return Net.getImpUrl();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(CommonService.class);
    }

    public void getInitInfo(NSubscriber<InitEntity> subscriber) {
        // Sends only getBaseParam, with no caller fields, and passes the parsed InitEntity to the
        // subscriber uncast.
        mService.init(getBaseParam())
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
