/*
 * Pages through the user's collected questions using an item offset instead of a page number. The
 * offset is 0 on the first request; after that it is the count of items already held in
 * mListPageInfo. The response from QuestionRest.getCollectQuestion is passed to setRequestResult
 * and then posted as a CollectedQuestionListEvent on the default EventBus. Errors post an event
 * with only the error type set.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.CollectedQuestionListEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.entity.QuestionListEntity;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CollectedQuestionListPagedDataModel extends PagedListDataModel<QuestionEntity> {

    public CollectedQuestionListPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo(numPerPage);
    }

    @Override
    protected void doQueryData() {

        Map<String, String> param = new HashMap<>();
        if (isFirstRequest()) {
            param.put("offset", String.valueOf("0"));
        } else {
            // The offset is the number of items already loaded. For example, after two pages of 20
            // it is 40, so the request starts right after the last item held.
            param.put("offset", String.valueOf(mListPageInfo.getListLength()));
        }

        query(param);
    }

    private void query(Map<String, String> param) {
        QuestionRest.instance().getCollectQuestion(param, new NSubscriber<QuestionListEntity>() {
            @Override
            public void onError(Throwable e) {
                Logger.e(e.getMessage());
                setRequestFail();
                CollectedQuestionListEvent event = new CollectedQuestionListEvent();
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(QuestionListEntity questionListEntity) {
                // Clears the busy flag before the data is applied, so another load can start once
                // this one has answered.
                mListPageInfo.releaseLock();
                if (questionListEntity != null) {
                    Logger.d(questionListEntity.toString());
                }
                if (questionListEntity != null && questionListEntity.getData() != null && questionListEntity.getData().size() > 0) {
                    // hasMore is always true for a non-empty page, so paging only stops when a
                    // later request comes back empty or null.
                    setRequestResult(questionListEntity.getData(), true);
                } else {
                    setRequestResult(null, false);
                }
                CollectedQuestionListEvent event = new CollectedQuestionListEvent();
                event.data = questionListEntity;
                if (isFirstRequest()) {
                    // The first page posts 3; later pages post 2.
                    event.refreshType = 3;
                } else {
                    event.refreshType = 2;
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
