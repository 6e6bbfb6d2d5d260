/*
 * Singleton client for the channel calls of ChannelService. getChannels and selectChannel each
 * send a map from getParam, apply schedulersTransformer, parse with parseFun and deliver the
 * result to the given NSubscriber with no extra cast step.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.common.entity.ChannelListEntity;
import com.draralio.tech.net.service.ChannelService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.Map;

public class ChannelRest extends AbstractRest {
    private static ChannelRest _instance = null;
    private static final String TAG = CategoryRest.class.getSimpleName();
    private ChannelService mService;

    public static ChannelRest instance() {
        if (_instance == null) {
            synchronized (ChannelRest.class) {
                if (_instance == null) {
                    _instance = new ChannelRest();
                }
            }
        }

        return _instance;
    }

    private ChannelRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(ChannelService.class);
    }

    public void getChannels(NSubscriber<ChannelListEntity> subscriber) {
        // null is passed in place of a map, so the request has no caller-supplied fields. The
        // parsed value reaches the subscriber uncast, because the ChannelListEntity type parameter
        // is only checked at compile time.
        mService.getChannels(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void selectChannel(Map<String, String> param, NSubscriber subscriber) {
        mService.selectChannel(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
