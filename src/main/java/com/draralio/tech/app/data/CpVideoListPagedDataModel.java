/*
 * Loads pages of media for one cp id. doQueryData sends the cp id and the page number to
 * CpRest.getCpVideos. Results reach the base class through setRequestResult or setRequestFail and
 * are posted as a CpVideoListEvent on the default EventBus. Both paths end with sendPageData.
 * refreshType is 1 for errors and for the first request, and 2 for later pages.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.eventbus.CpVideoListEvent;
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

public class CpVideoListPagedDataModel extends PagedListDataModel<MediaEntity> {

    private String mCpId;

    public CpVideoListPagedDataModel(String cpId, int numPerPage) {
        mCpId = cpId;
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    @Override
    protected void doQueryData() {
        int page =mListPageInfo.getPage();

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("cp_id", mCpId);
        // The page number is sent as a decimal string; page 3 becomes "3".
        hashMap.put("pg", String.valueOf(page));

        CpRest.instance().getCpVideos(hashMap, new NSubscriber<MediaListEntity>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));

                setRequestFail();

                CpVideoListEvent myFollowUpdateEvent = new CpVideoListEvent();
                myFollowUpdateEvent.refreshType = 1;
                myFollowUpdateEvent.errorType = DataUtil.getErrorType(e);

                EventBus.getDefault().post(myFollowUpdateEvent);
                
                // Also called after the error event, so page listeners are notified on failure
                // too.
                sendPageData();
            }

            @Override
            public void onNext(MediaListEntity data) {
                mListPageInfo.releaseLock();
                if( data != null) {
                    // Logs the response at error level whenever a non-null one arrives.
                    Log.e(TAG, data.toString());
                }
                // A null data counts as an empty page.
                if (data != null && data.getContents() != null && data.getContents().size() > 0) {
                    // The flag is true whenever the page holds any items; no server-side more flag
                    // is read. False comes only from a null response or an empty or missing
                    // contents list.
                    setRequestResult(data.getContents(), true);
                } else {
                    setRequestResult(null, false);
                }

                CpVideoListEvent myFoolowUpdateEvent = new CpVideoListEvent();
                // The raw response, which may be null, goes on the event.
                myFoolowUpdateEvent.data = data;
                if (isFirstRequest()) {
                    myFoolowUpdateEvent.refreshType = 1;
                } else {
                    myFoolowUpdateEvent.refreshType = 2;
                }
                EventBus.getDefault().post(myFoolowUpdateEvent);
                sendPageData();
            }
        });
    }
}
