/*
 * Singleton client for QuestionService covering question lists, creation, profiles, answer likes
 * and dislikes, collections and deletion. Each call passes a request map through getParam, applies
 * schedulersTransformer and parseFun, and delivers to the caller's NSubscriber with no cast.
 * questionList adds an NFunc step, using the caller's func or a new NFunc. likeAnswer,
 * disLikeAnswer, deleteQuestion and delColQuestion build their own maps, and delColQuestion reuses
 * collectQuestion rather than calling the service itself.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.common.entity.AnswerEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.QuestionListEntity;
import com.draralio.tech.common.entity.SingleDataEntity;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.net.service.QuestionService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.HashMap;
import java.util.Map;

public class QuestionRest extends AbstractRest {
    private static QuestionRest _instance = null;
    private static final String TAG = QuestionRest.class.getSimpleName();
    private QuestionService mService;

    public static QuestionRest instance() {
        if (_instance == null) {
            synchronized (QuestionRest.class) {
                if (_instance == null) {
                    _instance = new QuestionRest();
                }
            }
        }

        return _instance;
    }

    private QuestionRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(QuestionService.class);
    }

    public void questionUpdate(NSubscriber<SingleDataEntity> subscriber) {
        // getParam(null) is used, so the update check sends no caller fields.
        mService.questionUpdate(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void questionList(Map params, NFunc func, NSubscriber<QuestionListEntity> subscriber) {
        // The extra map runs after parseFun on the delivery thread. Passing a null func installs a
        // fresh NFunc for this call, so the step is never skipped and the pipeline always has the
        // same stages.
        mService.questionList(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(func == null ? new NFunc() : func)
                .subscribe(subscriber);
    }

    public void createQuestion(Map params, NSubscriber<SingleDataEntity> subscriber) {
        mService.createQuestion(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void relateQuestion(Map params, NSubscriber<QuestionListEntity> subscriber) {
        // The result stays as parseFun returns it. The QuestionListEntity type on the subscriber
        // is not checked at runtime.
        mService.relateQuestion(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void questionProfile(Map params, NSubscriber<AnswerEntity> subscriber) {
        mService.questionProfile(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void likeAnswer(String answerId, String isDelete, NSubscriber<BaseEntity> subscriber) {
        // likeAnswer and disLikeAnswer build the same id and is_del map and differ only in the
        // service method they call. For example, likeAnswer("15", "1", s) sends id=15 and
        // is_del=1.
        Map params = new HashMap();
        params.put("id", answerId);
        params.put("is_del", isDelete);

        mService.likeAnswer(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void disLikeAnswer(String answerId, String isDelete, NSubscriber<BaseEntity> subscriber) {
        Map params = new HashMap();
        params.put("id", answerId);
        params.put("is_del", isDelete);

        mService.disLikeAnswer(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void collectQuestion(Map params, NSubscriber<BaseEntity> subscriber) {
        // delColQuestion also routes through this method, so a change here affects both calls.
        mService.collectQuestion(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void delColQuestion(String id, NSubscriber<BaseEntity> subscriber){
        // Example: delColQuestion("9", s) builds id=9 and is_del=1 and calls collectQuestion. That
        // method applies getParam once, so this map never passes through getParam twice.
        Map map = new HashMap();
        map.put("id", id);
        map.put("is_del", "1");
        collectQuestion(map, subscriber);
    }

    public void getMyQuestion(Map param, NSubscriber<QuestionListEntity> subscriber) {
        mService.myQuestion(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void deleteQuestion(String id, NSubscriber<BaseEntity> subscriber) {
        // Only id is placed in the map. Unlike the like and collect calls, there is no is_del
        // flag.
        Map params = new HashMap();
        params.put("id", id);

        mService.deleteQuestion(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void getCollectQuestion(Map param, NSubscriber<QuestionListEntity> subscriber) {
        // Lists collected questions through the same pipeline, with no cast.
        mService.collectQuestionList(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    public void clearCollectQuestion(NSubscriber<BaseEntity> subscriber) {
        // getParam(null) is used, so the request carries no id or other caller field.
        mService.clearCollectQuestion(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
