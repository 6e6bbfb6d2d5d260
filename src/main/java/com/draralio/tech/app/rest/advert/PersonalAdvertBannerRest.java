/*
 * Lazily created singleton that sends the banner-list request through a service built from the
 * shared retrofit object and hands the parsed result to the caller's subscriber.
 */
package com.draralio.tech.app.rest.advert;

import com.draralio.tech.app.entity.advert.PersonalAdvertBannerListEntity;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.Map;

public class PersonalAdvertBannerRest extends AbstractRest {
    private static PersonalAdvertBannerRest _instance;
    private PersonalAdvertBannerService mService;

    /**
     * The first call builds the instance inside a class lock, and later calls return that same
     * object.
     */
    public static PersonalAdvertBannerRest instance() {
        if (_instance == null) {
            synchronized (PersonalAdvertBannerRest.class) {
                if (_instance == null) {
                    _instance = new PersonalAdvertBannerRest();
                }
            }
        }
        return _instance;
    }

    private PersonalAdvertBannerRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(PersonalAdvertBannerService.class);
    }

    /**
     * The request goes out only when subscribe runs. params pass through getParam first, and the
     * response goes through schedulersTransformer and then parseFun before it reaches the
     * subscriber.
     */
    public void getBannerList(Map params, NSubscriber<PersonalAdvertBannerListEntity> subscriber) {
        mService.getBannerList(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
