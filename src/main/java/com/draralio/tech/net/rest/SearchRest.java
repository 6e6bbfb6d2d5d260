/*
 * Wraps the search endpoints of SearchService in one lazily created shared instance. Each public
 * method builds its request with the inherited getParam or getBaseParam, applies the inherited
 * scheduler transformer, and turns the response into a BaseEntity with parseFun. It then casts
 * that entity to the type the caller expects and hands it to the given NSubscriber. Nothing is
 * returned, so results and errors reach the caller only through that subscriber.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.app.entity.media.SearchResultEntity;
import com.draralio.tech.net.service.SearchService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.Map;

import rx.functions.Func1;

public class SearchRest extends AbstractRest {

    private static final String TAG = SearchRest.class.getSimpleName();
    /**
     * Built from the inherited retrofit field in setService and null until that runs; every search
     * method dereferences it.
     */
    private SearchService mService;
    private static SearchRest _instance;


    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops a
     * second construction when two threads pass the first check together.
     */
    public static SearchRest instance() {
        if(_instance == null){
            synchronized (SearchRest.class){
                if(_instance == null){
                    _instance = new SearchRest();
                }
            }
        }
        return _instance;
    }


    private SearchRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(SearchService.class);
    }


    public void searchVideo(Map params, NSubscriber<MediaListEntity> subscriber) {
        // If parseFun yields some other BaseEntity subclass, the cast throws ClassCastException
        // inside map. RxJava passes that to the subscriber's onError, not to the caller.
        mService.searchVideo(getParam(params)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, MediaListEntity>() {
            @Override
            public MediaListEntity call(BaseEntity entityBase) {
                return (MediaListEntity) entityBase;
            }
        }).subscribe(subscriber);
    }

    public void searchTag(Map params, NSubscriber<MediaListEntity> subscriber) {
        mService.searchTag(getParam(params)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, MediaListEntity>() {
            @Override
            public MediaListEntity call(BaseEntity entityBase) {
                return (MediaListEntity) entityBase;
            }
        }).subscribe(subscriber);
    }

    public void searchAuthor(Map params, NSubscriber<CpListEntity> subscriber) {
        mService.searchAuthor(getParam(params)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, CpListEntity>() {
            @Override
            public CpListEntity call(BaseEntity entityBase) {
                return (CpListEntity) entityBase;
            }
        }).subscribe(subscriber);
    }

    public void searchHotword(NSubscriber subscriber) {
        // Unlike the other searches, this one takes no caller parameters and builds its request
        // from getBaseParam alone.
        mService.searchHotword(getBaseParam()).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, SearchResultEntity>() {
            @Override
            public SearchResultEntity call(BaseEntity entityBase) {
                return (SearchResultEntity)entityBase;
            }
        }).subscribe(subscriber);
    }

    public void searchSuggestion(Map map, NSubscriber subscriber){
        mService.searchSuggestion(getParam(map)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, SearchResultEntity>() {
            @Override
            public SearchResultEntity call(BaseEntity entityBase) {
                return (SearchResultEntity)entityBase;
            }
        }).subscribe(subscriber);
    }


}
