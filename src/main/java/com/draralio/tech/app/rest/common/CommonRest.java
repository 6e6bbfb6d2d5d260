/*
 * Provides one shared client that sends the user/stevejobs request declared in CommonService and
 * delivers its result to a caller's subscriber.
 */
package com.draralio.tech.app.rest.common;

import com.draralio.tech.provider.net.entity.CheckEntity;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.Map;

public class CommonRest extends AbstractRest {

    private static CommonRest _instance;
    private CommonService mService;

    /**
     * Builds the single client on the first call. The second null check, made under the class
     * lock, stops two threads that both passed the first check from each building one.
     */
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
        // Uses the inherited retrofit field, so that field must already be set when this runs.
        mService = retrofit.create(CommonService.class);
    }


    public void stevejobs(Map map, NSubscriber<CheckEntity> subscriber) {
        // The caller's map goes through getParam before sending. schedulersTransformer is applied
        // before parseFun, so parsing runs on whatever scheduler the transformer sets.
        mService.stevejobs(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

}
