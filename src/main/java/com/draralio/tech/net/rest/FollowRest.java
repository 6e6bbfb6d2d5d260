/*
 * Singleton client for FollowService covering the caller's followed cps, updates from them,
 * recommended cps, cp channels and the follow toggle. Every call runs getParam,
 * schedulersTransformer and parseFun in that order. The list calls then cast the parsed BaseEntity
 * to CpListEntity or MediaListEntity before the NSubscriber gets it. The bodies match CpRest's
 * methods of the same names but bind to FollowService, so editing one class leaves the other
 * unchanged.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.common.entity.RecommendCpChannelEntity;
import com.draralio.tech.net.service.FollowService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class FollowRest extends AbstractRest {
    private static FollowRest _instance = null;
    private static final String TAG = FollowRest.class.getSimpleName();
    private FollowService mService;

    public static FollowRest instance() {
        // The instance, and its init call, are created lazily on the first call only.
        if (_instance == null) {
            synchronized (VideoRest.class) {
                if (_instance == null) {
                    _instance = new FollowRest();
                }
            }
        }

        return _instance;
    }

    private FollowRest() {
        init();
    }

    @Override
    protected void setService() {
        // mService is the only per-instance state, and every public method reads it, so a call
        // made before this assignment would hit a null service.
        mService = retrofit.create(FollowService.class);
    }

    public void getMyFocus(Map param, NSubscriber subscriber) {
        // Narrows the result to CpListEntity. A mismatched subtype throws inside map and reaches
        // the subscriber as onError.
        mService.myFocus(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, CpListEntity>() {
                    @Override
                    public CpListEntity call(BaseEntity entityBase) {
                        return (CpListEntity) entityBase;
                    }
                })
                .subscribe(subscriber);
    }

    public void getMyFollowUpdate(Map param, NSubscriber subscriber) {
        // Fetches updates from followed cps, narrowed to MediaListEntity the same way.
        mService.myFollowsUpdate(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, MediaListEntity>() {
                    @Override
                    public MediaListEntity call(BaseEntity entityBase) {
                        return (MediaListEntity) entityBase;
                    }
                })
                .subscribe(subscriber);
    }

    public void getRecommendCps(Map param, NSubscriber subscriber) {
        // Uses the same CpListEntity cast as getMyFocus.
        mService.getRecommendCps(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, CpListEntity>() {
                    @Override
                    public CpListEntity call(BaseEntity entityBase) {
                        return (CpListEntity) entityBase;
                    }
                })
                .subscribe(subscriber);
    }

    public void getCpChannels(NSubscriber<RecommendCpChannelEntity> subscriber) {
        // Takes no map from the caller, so getParam is called with null.
        mService.getCpChannels(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void followCp(String cpId, String isDelete, NSubscriber<BaseEntity> subscriber) {
        // Example: followCp("7", "0", s) puts cp_id=7 and is_del=0 into a fresh map, which then
        // passes through getParam.
        Map params = new HashMap();
        params.put("cp_id", cpId);
        params.put("is_del", isDelete);

        mService.followCp(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
