/*
 * Fetches topics of type "topic" by page number through TopicRest.myCreateTopic and reports each
 * result as a MyCreateTopicListEvent on the default EventBus. doQueryData reads the current page
 * from mListPageInfo and sends it as "pg". The subscriber stores the page with setRequestResult,
 * or marks failure with setRequestFail, before posting.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.entity.question.TopicListEntity;
import com.draralio.tech.app.eventbus.MyCreateTopicListEvent;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我创建的话题列表
 */

public class MyCreateTopicListModel extends PagedListDataModel<TopicEntity> {

    private int numPerPage = 0;

    public MyCreateTopicListModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
        this.numPerPage = numPerPage;
    }

    @Override protected void doQueryData() {
        // Paging here is by page number from mListPageInfo, not by offset as in the collection
        // model.
        int pg = mListPageInfo.getPage();
        Map<String, String> param = new HashMap<>();
        param.put("pg", String.valueOf(pg));
        param.put("topic_type", "topic");
        TopicRest.instance().myCreateTopic(param, new NSubscriber<TopicListEntity>() {

            @Override public void onError(Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                // Error events carry only errorType; refreshType is left unset here.
                setRequestFail();
                MyCreateTopicListEvent event = new MyCreateTopicListEvent();
                event.errorType = DataUtil.getErrorType(t);
                EventBus.getDefault().post(event);
            }

            @Override public void onNext(TopicListEntity listEntity) {
                // The parent onNext runs first, then the page lock is released before results are
                // stored.
                super.onNext(listEntity);
                mListPageInfo.releaseLock();

                // Any non-empty page keeps paging open, so loading stops only after a request
                // comes back null or empty.
                if (null != listEntity && null != listEntity.getData() && listEntity.getData().size() > 0) {
                    // 数据不为空，继续向下获取数据
                    setRequestResult(listEntity.getData(), true);
                } else {
                    // 数据为空，没有更多数据
                    setRequestResult(null, false);
                }

                MyCreateTopicListEvent event = new MyCreateTopicListEvent();
                event.data = listEntity;
                if (isFirstRequest()) {
                    // The first request is tagged 3 and later ones 2; data is the raw response,
                    // possibly null.
                    event.refreshType = 3;
                } else {
                    event.refreshType = 2;
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
