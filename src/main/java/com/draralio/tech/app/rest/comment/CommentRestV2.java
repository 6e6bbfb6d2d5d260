/*
 * Singleton client for the v2 comment endpoints, using the same comment base URL as CommentRest.
 * Unlike that class, callers pass a ready-made parameter map. Each method signs the map with
 * CommonParam.getSignParam, passes it through getParam and sends it with the matching
 * CommentServiceV2 call. The Observable then goes through schedulersTransformer and parseFun
 * before it reaches the subscriber.
 */
package com.draralio.tech.app.rest.comment;

import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.Map;

public class CommentRestV2 extends AbstractRest {
    private static CommentRestV2 _instance;
    private CommentServiceV2 mService;
    private static final String TAG = CommentRest.class.getSimpleName();

    public static CommentRestV2 instance() {
        if (_instance == null) {
            synchronized (CommentRestV2.class) {
                if (_instance == null)
                    _instance = new CommentRestV2();
            }
        }
        return _instance;
    }

    private CommentRestV2() {
        init();
    }

    @Override
    protected String getBaseUrl() {
        return Net.getCommentUrl();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(CommentServiceV2.class);
    }


    /**
     * This is the only v2 call sent as a form-encoded POST, so the map's entries become form
     * fields.
     */
    public void addCommentV2(Map map, NSubscriber<AddCommentEntity> subscriber) {
        mService.addCommentV2(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);


    }

    /**
     * The response is read as the same CommentListEntity that CommentRest.commentList returns.
     */
    public void commentListV2(Map params,
                              NSubscriber<CommentListEntity> subscriber) {
        mService.commentListV2(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }


    /**
     * In v2, deleting and liking are GET requests, so the map's entries travel in the query string
     * rather than a body.
     */
    public void delCommentV2(Map params, NSubscriber<BaseEntity> subscriber) {

        mService.delCommentV2(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }


    public void commentLike(Map params, NSubscriber<BaseEntity> subscriber) {
        mService.commentLike(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

}
