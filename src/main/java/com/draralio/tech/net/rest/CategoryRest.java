/*
 * Wraps the category calls of CategoryService in a lazily created singleton that callers reach
 * through instance(). Each public method builds a request map with the inherited getParam or
 * getBaseParam and applies schedulersTransformer. It then runs the reply through parseFun,
 * sometimes narrows it with a cast, and hands it to the caller's NSubscriber. Nothing is returned,
 * so results and errors arrive only through the subscriber.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CategoryListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.net.service.CategoryService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.Map;

import rx.functions.Func1;

public class CategoryRest extends AbstractRest {
    private static CategoryRest _instance = null;
    private static final String TAG = CategoryRest.class.getSimpleName();
    private CategoryService mService;

    public static CategoryRest instance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops a thread that was waiting on the lock from building a second instance.
        if (_instance == null) {
            synchronized (CategoryRest.class) {
                if (_instance == null) {
                    _instance = new CategoryRest();
                }
            }
        }

        return _instance;
    }

    private CategoryRest() {
        init();
    }

    @Override
    protected void setService() {
        // Reads the inherited retrofit field, so it only works once that field is built. mService
        // stays null until this assignment runs, and every public method depends on it.
        mService = retrofit.create(CategoryService.class);
    }

    public void getCategory(NSubscriber<CategoryListEntity> subscriber) {
        // getBaseParam is used, so no caller fields are sent. The map steps come after compose and
        // run on whatever thread the transformer delivers to. If parseFun yields something other
        // than a CategoryListEntity, the cast throws ClassCastException, and RxJava's map turns
        // that into onError on the subscriber.
        mService.mycategory(getBaseParam())
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, CategoryListEntity>() {
                    @Override
                    public CategoryListEntity call(BaseEntity entityBase) {
                        return (CategoryListEntity)entityBase;
                    }
                })
                .subscribe(subscriber);
    }

    public void selectCategory(Map param, NSubscriber<BaseEntity> subscriber) {
        mService.selectCategory(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void getRecommendHistory(Map param, NSubscriber subscriber) {
        mService.recommendHistory(getParam(param))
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
}
