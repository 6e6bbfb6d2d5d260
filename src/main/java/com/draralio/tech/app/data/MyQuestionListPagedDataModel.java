/*
 * Pages through the user's own questions by item offset. The first request sends 0, and each later
 * one sends the number of items mListPageInfo already holds. QuestionRest.getMyQuestion returns a
 * QuestionListEntity. Its list goes to setRequestResult, and the whole response is posted as a
 * MyQuestionListEvent on the default EventBus. An error logs the message, calls setRequestFail and
 * posts an event with only the error type.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.MyQuestionListEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.entity.QuestionListEntity;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyQuestionListPagedDataModel extends PagedListDataModel<QuestionEntity> {

    public MyQuestionListPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo(numPerPage);
    }

    @Override
    protected void doQueryData() {

        Map<String, String> param = new HashMap<>();
        if (isFirstRequest()) {
            param.put("offset", String.valueOf("0"));
        } else {
            // The offset equals the item count held. For example, with 15 items loaded the next
            // request asks from offset 15, whatever the page size.
            param.put("offset", String.valueOf(mListPageInfo.getListLength()));
        }
        query(param);
    }

    private void query(Map<String, String> param) {
        QuestionRest.instance().getMyQuestion(param, new NSubscriber<QuestionListEntity>() {
            @Override
            public void onError(Throwable e) {
                Logger.e(e.getMessage());
                setRequestFail();
                MyQuestionListEvent event = new MyQuestionListEvent();
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(QuestionListEntity questionListEntity) {
                // Unmarks the list as busy before storing the page.
                mListPageInfo.releaseLock();
                if (questionListEntity != null) {
                    Logger.d(questionListEntity.toString());
                }
                if (questionListEntity != null && questionListEntity.getData() != null && questionListEntity.getData().size() > 0) {
                    // Every non-empty page is stored with hasMore true, so the end of the list is
                    // only found by a request that returns nothing.
                    setRequestResult(questionListEntity.getData(), true);
                } else {
                    setRequestResult(null, false);
                }
                MyQuestionListEvent event = new MyQuestionListEvent();
                event.data = questionListEntity;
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
