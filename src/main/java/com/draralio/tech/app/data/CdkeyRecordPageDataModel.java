/*
 * Fetches the user's code records page by page through UserRest.withdrawCodelist, sending only the
 * current page number. Each outcome is reported as a CdkeyRecordEvent on the default EventBus. On
 * success, the list-level wechat value is copied into every record before the list and the hasMore
 * flag go to setRequestResult. On failure, the event carries the error type.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.CdkeyRecordEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.entity.CdkeyEntity;
import com.draralio.tech.common.entity.CdkeyListEntity;
import com.draralio.tech.net.rest.UserRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CdkeyRecordPageDataModel extends PagedListDataModel<CdkeyEntity> {

    public CdkeyRecordPageDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo(numPerPage);
    }

    @Override
    protected void doQueryData() {
        // Page counter kept by ListPageInfo, starting at 0.
        int pg = mListPageInfo.getPage();

        Map<String, String> param = new HashMap<>();
        param.put("pg", String.valueOf(pg));
        query(param);
    }

    private void query(Map<String, String> param) {
        UserRest.instance().withdrawCodelist(param, new NSubscriber<CdkeyListEntity>() {
            @Override
            public void onError(Throwable e) {
                Logger.e(e.getMessage());
                setRequestFail();
                CdkeyRecordEvent event = new CdkeyRecordEvent();
                // Failure events use refreshType 1, the same value as a first-page success.
                event.refreshType = 1;
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(CdkeyListEntity entity) {
                mListPageInfo.releaseLock();
                if (entity != null && entity.getData() != null && entity.getData().size() > 0) {
                    // The response holds one wechat value for the whole list, so it is copied onto
                    // each record and each item carries it on its own after the list is handed on.
                    for (CdkeyEntity cdkeyEntity:entity.getData()){
                        cdkeyEntity.setWechat(entity.getWechat());
                    }
                    setRequestResult(entity.getData(), entity.hasMore());
                } else {
                    // A null or empty page stops paging, with hasMore false.
                    setRequestResult(null, false);
                }
                CdkeyRecordEvent event = new CdkeyRecordEvent();
                // The whole response goes into the event, not only the list, even when it is null.
                event.setData(entity);
                if (isFirstRequest()) {
                    event.refreshType = 1;
                } else {
                    event.refreshType = 2;
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
