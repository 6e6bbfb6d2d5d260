/*
 * Loads videos for a tag search page by page through SearchRest.searchTag and posts every result
 * and error as a TagVideoEvent stamped with pageId. setQuery stores pageId, content and from
 * together. content and from become request parameters, while pageId is never sent and is only
 * copied into events.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.eventbus.TagVideoEvent;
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

public class TagListPagedDataModel extends PagedListDataModel<MediaEntity> {

    private String pageId, content, from;

    public TagListPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    /**
     * All three values are replaced together and read at the next doQueryData; the page number is
     * not reset here.
     */
    public void setQuery(String pageId, String content, String from) {
        this.pageId = pageId;
        this.content = content;
        this.from = from;
    }

    @Override
    protected void doQueryData() {
        int pg = mListPageInfo.getPage();
        Map<String, String> queryParam = new HashMap<>();
        // pageId is not part of the request; only pg, q and f are sent.
        queryParam.put("pg", String.valueOf(pg));
        queryParam.put("q", content);
        queryParam.put("f", from);
        SearchRest.instance().searchTag(queryParam, new NSubscriber<MediaListEntity>() {

            @Override
            public void onError(Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                setRequestFail();
                TagVideoEvent event = new TagVideoEvent();
                // pageId is attached to error events too, so every event this model posts carries
                // it.
                event.pageId = pageId;
                event.errorType = DataUtil.getErrorType(t);
                if (isFirstRequest()) {
                    event.refreshType = 3;
                } else {
                    event.refreshType = 2;
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(MediaListEntity mediaListEntity) {
                // The lock is freed before the null check; a null response counts as an empty
                // page.
                mListPageInfo.releaseLock();
                if (mediaListEntity != null) {
                    Log.e(TAG, mediaListEntity.toString());
                }
                // Any non-empty contents list keeps paging open; a null or empty response ends it.
                if (mediaListEntity != null && mediaListEntity.getContents() != null
                        && mediaListEntity.getContents().size() > 0) {
                    // 数据不为空，继续向下获取数据
                    setRequestResult(mediaListEntity.getContents(), true);
                } else {
                    // 数据为空，没有更多数据
                    setRequestResult(null, false);
                }
                TagVideoEvent event = new TagVideoEvent();
                // The first request is tagged 3 and later ones 2; data is the raw response,
                // possibly null.
                event.pageId = pageId;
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
}
