/*
 * Searches videos page by page through SearchRest.searchVideo using the query text, source value
 * and task id held in fields, and posts each result or error as a SearchVideoEvent. setQuery and
 * setTaskId fill those fields, which are read again on each doQueryData, so they must be set
 * before the load they are meant to affect. Each response updates the inherited paging state
 * through setRequestResult or setRequestFail before listeners are told.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.eventbus.SearchVideoEvent;
import com.draralio.tech.app.rest.media.SearchRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchVideoPagedDataModel extends PagedListDataModel<MediaEntity> {

    /**
     * content is sent as "q" and from as "f" in every request.
     */
    private String content, from;

    /**
     * Sent as "taskid"; stays null until setTaskId is called.
     */
    private String mTaskId;

    public SearchVideoPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    public void setQuery(String content, String from) {
        this.content = content;
        this.from = from;
    }

    @Override protected void doQueryData() {
        int pg = mListPageInfo.getPage();
        Map<String, String> queryParam = new HashMap<>();
        // All four parameters go out on every page; within one search only pg changes between
        // pages.
        queryParam.put("pg", String.valueOf(pg));
        queryParam.put("q", content);
        queryParam.put("f", from);
        queryParam.put("taskid", mTaskId);
        SearchRest.instance()
                .searchVideo(queryParam, new NSubscriber<MediaListEntity>() {

                    @Override public void onError(Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        // Error events use the same tags as successes: 3 for the first request and
                        // 2 for later ones.
                        setRequestFail();
                        SearchVideoEvent event = new SearchVideoEvent();
                        event.errorType = DataUtil.getErrorType(t);
                        if (isFirstRequest()) {
                            event.refreshType = 3;
                        } else {
                            event.refreshType = 2;
                        }
                        EventBus.getDefault().post(event);
                    }

                    @Override public void onNext(MediaListEntity mediaListEntity) {
                        // The lock is freed first; a null response is treated as an empty page.
                        mListPageInfo.releaseLock();
                        if (mediaListEntity != null) {
                            Log.e(TAG, mediaListEntity.toString());
                        }
                        // Any non-empty contents list stores the page and keeps paging; a null
                        // response or an empty list stores nothing and ends paging.
                        if (mediaListEntity != null && mediaListEntity.getContents() != null
                                && mediaListEntity.getContents().size() > 0) {
                            // 数据不为空，继续向下获取数据
                            setRequestResult(mediaListEntity.getContents(), true);
                        } else {
                            // 数据为空，没有更多数据
                            setRequestResult(null, false);
                        }
                        SearchVideoEvent event = new SearchVideoEvent();
                        // The raw response is passed through, and may be null.
                        event.data = mediaListEntity;
                        if (isFirstRequest()) {
                            event.refreshType = 3;
                        } else {
                            event.refreshType = 2;
                        }
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Like setQuery, this takes effect at the next doQueryData, and the value is sent on every
     * page.
     */
    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }
}
