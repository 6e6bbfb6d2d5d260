/*
 * Lazily created singleton exposing one CommonService call, stevejobs. The caller's map goes
 * through getParam, the reply passes through schedulersTransformer, is parsed by parseFun and is
 * handed to the subscriber as a CheckEntity.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.entity.CheckEntity;
import com.draralio.tech.net.service.CommonService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.Map;

public class CommonRest extends AbstractRest {
    private static final String TAG = "CommonRest";

    private static CommonRest _instance = null;
    private CommonService mService;

    public static CommonRest instance() {
        if (_instance == null) {
            synchronized (CommonRest.class) {
                if (_instance == null) {
                    _instance = new CommonRest();
                }
            }
        }

        return _instance;
    }

    private CommonRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(CommonService.class);
    }

    public void stevejobs(Map params, NSubscriber<CheckEntity> subscriber) {
        // No cast follows parseFun, so the subscriber receives whatever entity parseFun returns. A
        // different subtype fails only where the subscriber uses it.
        mService.stevejobs(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
