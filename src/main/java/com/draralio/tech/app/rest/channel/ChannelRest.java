/*
 * Singleton client for the channel endpoints: fetching the user's channel list, selecting a
 * channel and loading a channel's block. Each method builds its parameters, runs the service call
 * through schedulersTransformer and parseFun, and subscribes the given subscriber, which is what
 * starts the request.
 */
package com.draralio.tech.app.rest.channel;

import com.draralio.tech.app.entity.channel.ChannelBlockEntity;
import com.draralio.tech.app.entity.channel.ChannelListEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.rest.func.RetryWithDelayFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class ChannelRest extends AbstractRest {
    private static ChannelRest _instance;
    private ChannelService mService;

    public static ChannelRest instance() {
        if (_instance == null) {
            synchronized (ChannelRest.class) {
                if (_instance == null)
                    _instance = new ChannelRest();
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


    /**
     * Params are built by getParam(null) and then passed to CommonParam.getSignParam, the reverse
     * of the order the comment clients use. A null nFunc is replaced by a new NFunc, so the chain
     * always has its second map step.
     */
    public void getChannels(NSubscriber<ChannelListEntity> subscriber,NFunc nFunc) {
        mService.getChannels(CommonParam.getSignParam(getParam(null)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(nFunc == null ? new NFunc<ChannelListEntity, ChannelListEntity>() : nFunc)
                .subscribe(subscriber);
    }


    public void selectChannel(Map<String, String> params, NSubscriber subscriber) {
        mService.selectChannel(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void getDailyChoice(String channelId, NSubscriber subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_id", channelId);
        // retryWhen sits before compose and map, so a retry resubscribes to the service call and
        // sends the request again rather than re-running the parsing.
        mService.getDailyChoice(getParam(map))
                .retryWhen(new RetryWithDelayFunc(3, 5))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<Object, ChannelBlockEntity>() {
                    @Override
                    public ChannelBlockEntity call(Object entity) {
                        // The cast throws ClassCastException if parseFun yields anything other
                        // than a ChannelBlockEntity.
                        return (ChannelBlockEntity) entity;
                    }
                })
                .subscribe(subscriber);
    }

}
