/*
 * Provides one shared client for search requests. Each method passes parameters through getParam,
 * threads with schedulersTransformer, parses with parseFun, then casts the BaseEntity to the
 * subscriber's concrete type. Unlike RecommendRest and VideoRest, it keeps the inherited base URL
 * and client builder.
 */
package com.draralio.tech.app.rest.media;

import com.draralio.tech.app.entity.media.SearchResultEntity;
import com.draralio.tech.app.entity.media.SearchShareMediaListEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.Map;

import rx.functions.Func1;

public class SearchRest extends AbstractRest {

    private static SearchRest _instance;
    private SearchService mService;

    /**
     * Single instance, created on the first call; the locked recheck keeps concurrent first calls
     * from creating two.
     */
    public static SearchRest instance() {
        if (_instance == null) {
            synchronized (SearchRest.class) {
                if (_instance == null) {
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
        // Requires the inherited retrofit field to be set before this runs.
        mService = retrofit.create(SearchService.class);
    }


    /**
     * If parseFun returns a type other than MediaListEntity, the cast throws and the subscriber's
     * onError receives the ClassCastException.
     */
    public void searchVideo(Map map, NSubscriber<MediaListEntity> subscriber) {
        mService.searchVideo(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, MediaListEntity>() {
                    @Override
                    public MediaListEntity call(BaseEntity mediaListEntity) {
                        return (MediaListEntity) mediaListEntity;
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * Calls the video/h5share path, not a search/ path, and casts the result to
     * SearchShareMediaListEntity.
     */
    public void searchH5Share(Map map, NSubscriber<SearchShareMediaListEntity> subscriber) {
        mService.searchH5Share(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, SearchShareMediaListEntity>() {
                    @Override
                    public SearchShareMediaListEntity call(BaseEntity mediaListEntity) {
                        return (SearchShareMediaListEntity) mediaListEntity;
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * Shares the MediaListEntity body type with searchVideo, so both casts are identical.
     */
    public void searchTag(Map map, NSubscriber<MediaListEntity> subscriber) {
        mService.searchTag(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, MediaListEntity>() {
                    @Override
                    public MediaListEntity call(BaseEntity mediaListEntity) {
                        return (MediaListEntity) mediaListEntity;
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * Casts to CpListEntity, the same type that CpRest's followed-CP and recommended-CP lists
     * produce.
     */
    public void searchAuthor(Map map, NSubscriber<CpListEntity> subscriber) {
        mService.searchAuthor(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, CpListEntity>() {
                    @Override
                    public CpListEntity call(BaseEntity cpList) {
                        return (CpListEntity) cpList;
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * 获取热词
     */
    public void searchHotword(Map<String, String> map, NSubscriber subscriber) {
        // The subscriber parameter is raw, so the compiler does not check that it accepts the
        // SearchResultEntity produced by the cast.
        mService.searchHotword(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, SearchResultEntity>() {
                    @Override
                    public SearchResultEntity call(BaseEntity baseEntity) {
                        return (SearchResultEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }

}
