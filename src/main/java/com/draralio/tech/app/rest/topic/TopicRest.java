/*
 * Sends topic and reply requests (list, create, detail, delete, own and joined topics, user
 * profile) through a single shared AbstractRest client. It overrides neither the base URL nor the
 * client builder, so both come from the parent class. Every call passes the caller's map through
 * CommonParam.getSignParam and then getParam. It then applies schedulersTransformer and parseFun
 * and subscribes the given subscriber. No call has a retry step or a cast, so each subscriber
 * receives parseFun's output directly.
 */
package com.draralio.tech.app.rest.topic;

import com.draralio.tech.app.entity.question.TopicDetailEntity;
import com.draralio.tech.app.entity.question.TopicListEntity;
import com.draralio.tech.app.entity.question.TopicReplyDetailEntity;
import com.draralio.tech.app.entity.question.TopicReplyListEntity;
import com.draralio.tech.app.entity.question.UserProfileListEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.topic.CreateTopicEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.Map;

public class TopicRest extends AbstractRest {
    private static final String TAG = "TopicRest";
    private TopicService mService;
    private static TopicRest _instance;

    /**
     * Double-checked creation: only the first caller that finds no object builds one while holding
     * the class lock.
     */
    public static TopicRest instance() {
        if (_instance == null) {
            synchronized (TopicRest.class) {
                if (_instance == null) {
                    _instance = new TopicRest();
                }
            }
        }
        return _instance;
    }

    private TopicRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(TopicService.class);
    }

    /**
     * Only topicList accepts an NFunc. When func is null, a new NFunc typed on TopicListEntity is
     * used instead, so the extra map step is always present.
     */
    public void topicList(Map map, NFunc func,NSubscriber<TopicListEntity> subscriber) {
        mService.topicList(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(func == null ? new NFunc<TopicListEntity, TopicListEntity>() : func)
                .subscribe(subscriber);
    }

    /**
     * Per the TopicService declaration, this map is sent as form fields in a POST body rather than
     * as a query string.
     */
    public void createTopic(Map map, NSubscriber<CreateTopicEntity> subscriber) {
        mService.createTopic(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void topicprofile(Map map, NSubscriber<TopicDetailEntity> subscriber) {
        mService.topicprofile(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void replyDetail(Map map, NSubscriber<TopicReplyDetailEntity> subscriber) {
        mService.replyDetail(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void delTopic(Map map, NSubscriber<BaseEntity> subscriber) {
        mService.delTopic(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * myCreateTopic and myJoinTopic request the same path and differ only in the entity they parse
     * into. The parameters in the caller's map are therefore all that tells the two requests apart
     * on the wire.
     */
    public void myCreateTopic(Map map, NSubscriber<TopicListEntity> subscriber) {
        mService.myCreateTopic(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void myJoinTopic(Map map, NSubscriber<TopicReplyListEntity> subscriber) {
        mService.myJoinTopic(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void userProfile(Map map, NSubscriber<UserProfileListEntity> subscriber) {
        mService.userProfile(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
