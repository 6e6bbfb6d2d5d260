/*
 * Singleton client for CpService covering cp claims, follows, details, videos, channels and
 * recommendations. Each method feeds a request map through getParam, applies schedulersTransformer
 * and parseFun, then either passes the parsed entity straight on or first casts it to the list or
 * detail type it names. followCp builds its own map from two strings instead of taking one.
 * getMyFocus, getMyFollowUpdate, getRecommendCps, getCpChannels and followCp have the same bodies
 * as FollowRest's methods of those names but call CpService.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CpDetailEntity;
import com.draralio.tech.common.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.common.entity.RecommendCpChannelEntity;
import com.draralio.tech.common.entity.RecommendCpEntity;
import com.draralio.tech.net.service.CpService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class CpRest extends AbstractRest {
    private static CpRest _instance = null;
    private static final String TAG = CpRest.class.getSimpleName();
    private CpService mService;

    public static CpRest instance() {
        // This double check around the lock is the same as in the other rest singletons here, so
        // only the first caller builds the instance and runs init.
        if (_instance == null) {
            synchronized (CpRest.class) {
                if (_instance == null) {
                    _instance = new CpRest();
                }
            }
        }

        return _instance;
    }

    private CpRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(CpService.class);
    }

    public void cpClaim(Map param, NSubscriber<BaseEntity> subscriber) {
        // The parsed result is not narrowed, so the subscriber gets the BaseEntity exactly as
        // parseFun produced it.
        mService.cpClaim(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void getMyFocus(Map param, NSubscriber subscriber) {
        // The cast after parseFun narrows the result to CpListEntity. Any other subtype makes the
        // cast throw, and map reports that as onError. The subscriber is a raw type here, so
        // nothing checks the match at compile time.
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
        // Same shape as getMyFocus, but the cast is to MediaListEntity.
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

    public void getCpInfoDetail(Map param, NSubscriber subscriber) {
        // The cast to CpDetailEntity sits after the scheduler transform, so it runs on the
        // delivery thread rather than where the request was made.
        mService.cpInfoDetail(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, CpDetailEntity>() {
                    @Override
                    public CpDetailEntity call(BaseEntity entityBase) {
                        return (CpDetailEntity) entityBase;
                    }
                })
                .subscribe(subscriber);
    }

    public void getCpVideos(Map param, NSubscriber subscriber) {
        // Returns the cp's video list, narrowed to MediaListEntity the same way as
        // getMyFollowUpdate.
        mService.cpVideos(getParam(param))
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

    public void followCp(String cpId, String isDelete, NSubscriber<BaseEntity> subscriber) {
        // Example: followCp("42", "1", s) puts cp_id=42 and is_del=1 into a fresh map before
        // getParam. The strings go in unchanged, so a null cpId is stored as a null value, which
        // HashMap accepts.
        Map params = new HashMap();
        params.put("cp_id", cpId);
        params.put("is_del", isDelete);

        mService.followCp(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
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

    public void recommendCp(Map param, NSubscriber<RecommendCpEntity> subscriber) {
        // No cast is applied. The RecommendCpEntity type parameter is erased at runtime and does
        // not check the value.
        mService.recommendCp(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void getCpChannels(NSubscriber<RecommendCpChannelEntity> subscriber) {
        // There is no caller input, so getParam receives null.
        mService.getCpChannels(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
