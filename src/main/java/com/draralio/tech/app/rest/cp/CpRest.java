/*
 * Wraps the creator (CP) endpoints of CpService in one shared client. Every public method passes
 * its parameters through getParam, applies schedulersTransformer, then parses the Response with
 * parseFun. List and detail calls then cast the parsed BaseEntity to the concrete type before the
 * subscriber sees it. Those methods take a raw NSubscriber, so the compiler does not check that
 * the subscriber accepts the cast type.
 */
package com.draralio.tech.app.rest.cp;

import com.draralio.tech.app.entity.cp.CpDetailEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.FollowInfoEntity;
import com.draralio.tech.provider.net.entity.RecommendCpEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class CpRest extends AbstractRest {

    private static final String TAG = "CpRest";

    private static CpRest _instance;
    private CpService mService;

    /**
     * Built lazily once; the inner null check under the class lock keeps racing threads from each
     * creating an instance.
     */
    public static CpRest instance() {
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
        // Depends on the inherited retrofit field being set before this hook runs.
        mService = retrofit.create(CpService.class);
    }


    /**
     * No cast follows parseFun, so the subscriber receives the parsed BaseEntity itself.
     */
    public void cpClaim(Map map, NSubscriber<BaseEntity> subscriber) {
        mService.cpClaim(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }


    /**
     * 获取用户关注的CP列表
     */
    public void getMyFocus(Map map, NSubscriber subscriber) {
        // If parseFun yields anything other than a CpListEntity, the cast throws
        // ClassCastException. RxJava delivers that to the subscriber's onError instead of onNext.
        mService.myFocus(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, CpListEntity>() {
                    @Override
                    public CpListEntity call(BaseEntity baseEntity) {
                        return (CpListEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * 获取已关注CP的更新视频列表
     */
    public void getMyFollowUpdate(Map map, NSubscriber subscriber) {

        // Same shape as getMyFocus, but the parsed entity is cast to MediaListEntity, the type
        // declared for video/followupdate.
        mService.myFollowsUpdate(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, MediaListEntity>() {
                    @Override
                    public MediaListEntity call(BaseEntity baseEntity) {
                        return (MediaListEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }


    /**
     * 获取 CP详情
     */
    public void getCpInfoDetail(Map map, NSubscriber subscriber) {

        // Casts to CpDetailEntity, matching the body type CpService declares for video/cpinfo. A
        // mismatch reaches onError.
        mService.cpInfoDetail(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, CpDetailEntity>() {
                    @Override
                    public CpDetailEntity call(BaseEntity baseEntity) {
                        return (CpDetailEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }


    /**
     * 获取 CP所在页面的视频数据列表
     */
    public void getCpVideos(Map map, NSubscriber subscriber) {

        mService.cpVideos(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, MediaListEntity>() {
                    @Override
                    public MediaListEntity call(BaseEntity baseEntity) {
                        return (MediaListEntity)baseEntity;
                    }
                })
                .subscribe(subscriber);
    }

    public void followCp(String cpId,String is_del,String referpage, NSubscriber<BaseEntity> subscriber) {
        // Builds the query from three fixed keys. For example, followCp("42", "0", "home", s)
        // sends cp_id=42, is_del=0 and referpage=home, together with whatever getParam adds.
        Map<String,String> map = new HashMap<>();
        map.put("cp_id",cpId);
        map.put("is_del",is_del);
        map.put("referpage",referpage);
        mService.followCp(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void getRecommendCps(Map map,NSubscriber subscriber){
        // Reuses the CpListEntity cast of getMyFocus, because user/reccps declares the same body
        // type.
        mService.getRecommendCps(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, CpListEntity>() {
                    @Override
                    public CpListEntity call(BaseEntity baseEntity) {
                        return (CpListEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }


    /**
     * Typed subscriber and no cast: the RecommendCpEntity from parseFun goes straight to onNext.
     */
    public void recommendCp(Map map, NSubscriber<RecommendCpEntity> subscriber) {
        mService.recommendCp(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void getFollowInfo(NSubscriber<FollowInfoEntity> subscriber) {
        // Passes null to getParam, so the query holds only what getParam supplies without caller
        // entries.
        mService.getCpFollowInfo(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
