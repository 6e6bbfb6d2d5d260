/*
 * Singleton wrapper for MillionService with a single call, chatRoomList. It sends the caller's map
 * through getParam, applies schedulersTransformer and parseFun, and delivers the result to an
 * NSubscriber typed for ChatroomListEntity.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.app.entity.question.ChatroomListEntity;
import com.draralio.tech.net.service.MillionService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.Map;

public class MillionRest extends AbstractRest {
    private static MillionRest _instance = null;
    private static final String TAG = MillionRest.class.getSimpleName();
    private MillionService mService;

    public static MillionRest instance() {
        if (_instance == null) {
            synchronized (MillionRest.class) {
                if (_instance == null) {
                    _instance = new MillionRest();
                }
            }
        }

        return _instance;
    }

    private MillionRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(MillionService.class);
    }

    public void chatRoomList(Map params, NSubscriber<ChatroomListEntity> subscriber) {
        // No cast step follows parseFun, so the type parameter is not enforced at runtime. A
        // different subtype fails only where the subscriber uses it.
        mService.chatRoomList(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
