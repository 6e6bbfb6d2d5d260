/*
 * Loads the question feed page by page, sending both the page number and the id of the last
 * question already received. QuestionRest.questionList applies an NFunc step to each response,
 * which stores that id for the next request. The NSubscriber then stores the page and posts a
 * QuestionListEvent on the default EventBus. A first request clears the stored id, so the feed
 * restarts from the top. Errors post an event that has only the error type set.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.QuestionListEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.entity.QuestionListEntity;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuestionListPagedDataModel extends PagedListDataModel<QuestionEntity> {
    /**
     * Id of the last question of the previous page, sent as last_id. It is empty before the first
     * page.
     */
    private String lastId = "";

    public QuestionListPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo(numPerPage);
    }

    @Override
    protected void doQueryData() {
        int pn = mListPageInfo.getPage();

        Map<String, String> param = new HashMap<>();
        param.put("pg",String.valueOf(pn));
        if (isFirstRequest()) {
            // A first request resets the cursor, so an empty last_id goes with page 0.
            lastId = "";
        }
        param.put("last_id", lastId);
        QuestionRest.instance().questionList(param, new NFunc<QuestionListEntity, QuestionListEntity>() {
            @Override
            public QuestionListEntity call(QuestionListEntity entityBase) {
                // The cursor is updated only for responses that report ok and hold at least one
                // item. An empty page keeps the previous id.
                if (entityBase.isOk()) {
                    List<QuestionEntity> list = entityBase.getData();
                    if (list != null && !list.isEmpty()) {
                        QuestionEntity entity = list.get(list.size() - 1);
                        lastId = entity.getId();
                    }
                }
                // The response itself is passed on unchanged through the base NFunc call.
                return super.call(entityBase);
            }
        }, new NSubscriber<QuestionListEntity>() {
            @Override
            public void onError(Throwable e) {
                Logger.e(e.getMessage());
                setRequestFail();
                QuestionListEvent event = new QuestionListEvent();
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(QuestionListEntity questionListEntity) {
                mListPageInfo.releaseLock();
                if (questionListEntity != null && questionListEntity.getData() != null && questionListEntity.getData().size() > 0) {
                    // Any non-empty page reports more data; only an empty or null page stops
                    // paging.
                    setRequestResult(questionListEntity.getData(), true);
                } else {
                    setRequestResult(null, false);
                }
                QuestionListEvent event = new QuestionListEvent();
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
