/*
 * Fetches topics of type "reply" by page number through TopicRest.myJoinTopic and posts each
 * outcome as a MyJoinTopicListEvent. The subscriber copies each response's items into the reused
 * mList. That list then decides whether paging continues and is what the event carries, together
 * with the response's logid.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.entity.question.TopicReplyListEntity;
import com.draralio.tech.app.eventbus.MyJoinTopicListEvent;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我参与的话题列表
 */

public class MyJoinTopicListModel extends PagedListDataModel<TopicReplyEntity> {

    private int numPerPage = 0;
    /**
     * Reused buffer holding only the latest page; it is cleared on every response, and the event's
     * data refers to this same list, so it changes when the next page arrives.
     */
    private List mList;

    public MyJoinTopicListModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
        mList = new ArrayList<>();
        this.numPerPage = numPerPage;
    }

    @Override protected void doQueryData() {
        int pg = mListPageInfo.getPage();
        Map<String, String> param = new HashMap<>();
        param.put("pg", String.valueOf(pg));
        param.put("topic_type", "reply");
        TopicRest.instance().myJoinTopic(param, new NSubscriber<TopicReplyListEntity>() {

            @Override public void onError(Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                setRequestFail();
                MyJoinTopicListEvent event = new MyJoinTopicListEvent();
                event.errorType = DataUtil.getErrorType(t);
                EventBus.getDefault().post(event);
            }

            @Override public void onNext(TopicReplyListEntity entity) {
                super.onNext(entity);
                mListPageInfo.releaseLock();

                // Clearing first means a null response leaves mList empty, which leads into the
                // no-more-data branch below.
                mList.clear();
                if (entity != null) {
                    mList.addAll(entity.getData());
                }

                // Non-empty stores the response's own list and keeps paging; empty passes the
                // empty mList with hasMore false.
                if (mList.size() > 0) {
                    // 数据不为空，继续向下获取数据
                    setRequestResult(entity.getData(), true);
                } else {
                    // 数据为空，没有更多数据
                    setRequestResult(mList, false);
                }

                MyJoinTopicListEvent event = new MyJoinTopicListEvent();
                event.data = mList;
                // logid is taken from the response, or null when there was no response.
                event.logid = entity == null ? null : entity.getLogid();
                // The first request is tagged 3 and later ones 2.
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
