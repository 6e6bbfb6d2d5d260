/*
 * Loads the collection list one page at a time through UserRest.getCollection and posts each
 * outcome on the default EventBus as a MyCollectionListEvent. doQueryData builds an offset-based
 * request and query sends it. The subscriber callbacks hand each page to the inherited
 * setRequestResult, or mark failure with setRequestFail, before posting the event, so paging state
 * is updated before listeners hear of it.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.eventbus.MyCollectionListEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.MediaRecordEntity;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyCollectionPagedDataModel extends PagedListDataModel<MediaEntity> {

    /**
     * The page size only sets up the shared mListPageInfo; the request itself carries no page
     * size, only an offset.
     */
    public MyCollectionPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    @Override
    protected void doQueryData() {
        Map<String, String> params = new HashMap<>();
        // Paging is by item offset, not page number: the first request asks from 0, and later ones
        // ask from whatever length mListPageInfo reports.
        if (isFirstRequest()) {
            params.put("offset", "0");
        } else {
            params.put("offset", String.valueOf(mListPageInfo.getListLength()));
        }
        query(params);
    }

    private void query(Map<String, String> params) {
        UserRest.instance().getCollection(params, new NSubscriber<MediaRecordEntity>() {

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // Failure is recorded before the event is posted, so listeners see the model
                // already failed; the error event always uses refreshType 1, whichever page
                // failed.
                setRequestFail();
                MyCollectionListEvent event = new MyCollectionListEvent();
                event.refreshType = 1;
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(MediaRecordEntity mediaListEntity) {
                // The page lock is released before the null check below, so a null response still
                // frees it.
                mListPageInfo.releaseLock();
                if (mediaListEntity != null) {
                    Log.e(TAG, mediaListEntity.toString());
                }
                // A page is stored only when the response and its data list are non-null and
                // non-empty; then the server's hasMore decides whether paging continues, otherwise
                // paging ends.
                if (mediaListEntity != null && mediaListEntity.getData() != null && mediaListEntity.getData()
                        .size() > 0) {
                    setRequestResult(mediaListEntity.getData(), mediaListEntity.hasMore());
                } else {
                    setRequestResult(null, false);
                }
                MyCollectionListEvent event = new MyCollectionListEvent();
                // The raw response, possibly null, goes into the event; the first request is
                // tagged 1 and later ones 2.
                event.data = mediaListEntity;
                if (isFirstRequest()) {
                    event.refreshType = 1;
                } else {
                    // 非第一次
                    event.refreshType = 2;
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
