/*
 * Loads topic pages for one sort order and publishes each result or failure as a TopicListEvent on
 * the default EventBus. Each request sends the page number, the sort, and a last_id cursor holding
 * the id of the last topic received. A response transform updates that cursor before the
 * subscriber sees the entity. A first request clears the cursor and is tagged refreshType 3; later
 * pages are tagged 2.
 */
package com.draralio.tech.app.topic.main;

import android.util.Log;

import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.entity.question.TopicListEntity;
import com.draralio.tech.app.eventbus.TopicListEvent;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TopicListPagedDataModel extends PagedListDataModel<TopicEntity> {
    /**
     * Sent as the "sort" request parameter; TopicMainFragment gives one tab to each value.
     */
    public static final int SORT_TYPE_RECOMMEND = 1;  //推荐话题
    public static final int SORT_TYPE_NEW = 2;  //最新话题

    private int numPerPage;
    /**
     * Cursor for the next page: the id of the last topic in the most recent successful, non-empty
     * response.
     */
    private String lastId = "";
    private int mSort;

    public TopicListPagedDataModel(int pageSize, int sort) {
        mListPageInfo = new ListPageInfo<>(pageSize);
        numPerPage = pageSize;
        mSort = sort;
    }

    @Override
    protected void doQueryData() {
        int page = mListPageInfo.getPage();
        Map params = new HashMap<>();
        params.put("pg", String.valueOf(page));

        // Clearing the cursor on a first request makes a refresh start from the top rather than
        // after the old last item.
        if (isFirstRequest()) {
            lastId = "";
        }

        params.put("last_id", lastId);
        params.put("sort", "" + mSort);
        // The transform runs before onNext and moves the cursor only when the response is ok and
        // has items.
        TopicRest.instance().topicList(params, new NFunc<TopicListEntity, TopicListEntity>() {
            @Override
            public TopicListEntity call(TopicListEntity topicListEntity) {
                if (topicListEntity.isOk()) {
                    List<TopicEntity> entityList = topicListEntity.getData();
                    if (entityList != null && !entityList.isEmpty()) {
                        TopicEntity entity = entityList.get(entityList.size() - 1);
                        lastId = entity.getId();
                    }
                }
                return super.call(topicListEntity);
            }
        }, new NSubscriber<TopicListEntity>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                setRequestFail();
                //错误事件
                TopicListEvent event = new TopicListEvent();
                // The error event sets only errorType and carries no data or refreshType.
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(TopicListEntity entity) {
                super.onNext(entity);
                mListPageInfo.releaseLock();
                // A null or short page ends paging: with numPerPage 10, 7 items give
                // setRequestResult(null, false) and 10 items give (data, true). The event below
                // still carries the full entity, so the short page is still shown.
                if (entity.getData() == null || entity.getData().size() < numPerPage) {
                    setRequestResult(null, false);
                } else {
                    setRequestResult(entity.getData(), true);
                }
                //返回话题列表事件
                TopicListEvent event = new TopicListEvent();
                event.data = entity;
                // The sort lets each TopicFragment drop events meant for the other tab.
                event.sort = mSort;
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
