/*
 * Loads the followed-updates feed page by page. doQueryData sends only the page number to
 * CpRest.getMyFollowUpdate. On success the contents go to setRequestResult, a FollowUpdateEvent is
 * posted with the raw response and refreshType 3 for the first request or 2 afterwards, and
 * sendPageData follows. On failure it calls setRequestFail and posts an event carrying only an
 * error type; no refreshType is set and sendPageData is not called.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.eventbus.FollowUpdateEvent;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FollowListPagedDataModel extends PagedListDataModel<MediaEntity> {

    public FollowListPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    @Override
    protected void doQueryData() {
        int page =mListPageInfo.getPage();

        Map<String, String> hashMap = new HashMap<>();
        // The page number is the only request field, sent as a decimal string.
        hashMap.put("pg", String.valueOf(page));

        CpRest.instance().getMyFollowUpdate(hashMap, new NSubscriber<MediaListEntity>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));

                setRequestFail();

                FollowUpdateEvent myFollowUpdateEvent = new FollowUpdateEvent();
                // Only errorType is set; data and refreshType stay unset on this event.
                myFollowUpdateEvent.errorType = DataUtil.getErrorType(e);

                EventBus.getDefault().post(myFollowUpdateEvent);
            }

            @Override
            public void onNext(MediaListEntity data) {
                mListPageInfo.releaseLock();
                if( data != null) {
                    Log.e(TAG, data.toString());
                }
                // A null data counts as an empty page.
                if (data != null && data.getContents() != null && data.getContents().size() > 0) {
                    // The flag is true whenever the page holds any items. False comes only from a
                    // null response or an empty or missing list.
                    setRequestResult(data.getContents(), true);
                } else {
                    setRequestResult(null, false);
                }

                FollowUpdateEvent myFoolowUpdateEvent = new FollowUpdateEvent();
                // The raw response, possibly null, is attached as it arrived.
                myFoolowUpdateEvent.data = data;
                if (isFirstRequest()) {
                    myFoolowUpdateEvent.refreshType = 3;
                } else {
                    myFoolowUpdateEvent.refreshType = 2;
                }
                EventBus.getDefault().post(myFoolowUpdateEvent);
                sendPageData();
            }
        });
    }
}
