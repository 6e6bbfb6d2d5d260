/*
 * Loads the answers of one question page by page. doQueryData sends the question id and the
 * current page number from mListPageInfo to QuestionRest.questionProfile. The NSubscriber
 * callbacks then pass the result to the inherited paging methods and post an AnswerListEvent on
 * the default EventBus. A failure posts an event that carries only an error type. A success hands
 * the answer list and the server's hasMore flag to setRequestResult and then posts the response
 * body.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.AnswerListEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.entity.AnswerEntity;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AnswerListDataModel extends PagedListDataModel<QuestionEntity.Answer> {

    /**
     * Question id, sent unchanged as the "id" parameter of every page request.
     */
    private String id;

    public AnswerListDataModel(String id, int numPerPage) {
        this.id = id;
        mListPageInfo = new ListPageInfo(numPerPage);
    }

    @Override
    protected void doQueryData() {
        int pg = mListPageInfo.getPage();

        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("pg", String.valueOf(pg));
        QuestionRest.instance().questionProfile(param, new NSubscriber<AnswerEntity>() {
            @Override
            public void onError(Throwable e) {
                Logger.e(e.getMessage());
                setRequestFail();
                AnswerListEvent event = new AnswerListEvent();
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(AnswerEntity questionListEntity) {
                // The busy flag is cleared before the result is applied, so tryEnterLock lets the
                // next request through once this response is in.
                mListPageInfo.releaseLock();
                if (questionListEntity != null) {
                    Logger.d(questionListEntity.toString());
                }
                // Each level of the nested response is null-checked, and an empty answer list is
                // treated like a missing one.
                if (questionListEntity != null && questionListEntity.getData() != null && questionListEntity.getData().getAnswer_list() != null && questionListEntity.getData().getAnswer_list().size() > 0) {
                    setRequestResult(questionListEntity.getData().getAnswer_list(), questionListEntity.hasMore());
                } else { //没有更多的了
                    setRequestResult(null, false);
                }
                AnswerListEvent event = new AnswerListEvent();
                // The event gets only the inner data object, not the whole response.
                event.data = questionListEntity != null ? questionListEntity.getData() : null;
                // The first page posts 3; later pages post 2.
                if (isFirstRequest()) {
                    event.refreshType = 3;
                } else {
                    event.refreshType = 2;
                }
                EventBus.getDefault().post(event);
            }
        });
    }

}
