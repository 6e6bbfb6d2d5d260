/*
 * Paged list model for withdrawal records. Each query sends the current page number under the
 * parameter "pg". The response goes to the base class and is then broadcast as a
 * WithdrawRecordEvent on the default EventBus. Paging continues only while a page holds items and
 * the server's hasMore flag is true.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.WithdrawRecordEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.entity.WalletRecordEntity;
import com.draralio.tech.common.entity.WalletRecordListEntity;
import com.draralio.tech.net.rest.UserRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现记录分页数据模型
 */
public class WithdrawRecordPagedDataModel extends PagedListDataModel<WalletRecordEntity> {

    public WithdrawRecordPagedDataModel(int numPerPage) {
        super();
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    @Override
    protected void doQueryData() {

        // The page number is read from the shared mListPageInfo, so page 2 becomes the map {pg:
        // "2"}.
        int pg = mListPageInfo.getPage();
        Map<String, String> map = new HashMap<>();
        map.put("pg", String.valueOf(pg));
        query(map);
    }

    private void query(Map<String, String> param) {
        UserRest.instance().withdrawRecord(param, new NSubscriber<WalletRecordListEntity>() {
            @Override
            public void onError(Throwable e) {
                // A failure posts refreshType 1 whatever the page, carrying only the error type
                // and no data.
                Logger.e(e.getMessage());
                setRequestFail();
                WithdrawRecordEvent listEvent = new WithdrawRecordEvent();
                listEvent.refreshType = 1;
                listEvent.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(listEvent);
            }

            @Override
            public void onNext(WalletRecordListEntity entity) {
                mListPageInfo.releaseLock();
                if (entity != null) {
                    Logger.d(entity.toString());
                }
                // An empty or missing data list ends paging even if the entity says hasMore. A
                // non-empty page keeps paging only when hasMore is true.
                if (entity != null && entity.getData() != null && entity.getData().size() > 0) {
                    setRequestResult(entity.getData(), entity.hasMore());
                } else {//load finish
                    setRequestResult(null, false);
                }
                WithdrawRecordEvent listEvent = new WithdrawRecordEvent();
                listEvent.setData(entity);
                // Type 1 tags the first page's result and type 2 any later page; the entity is
                // attached even when it is null.
                if (isFirstRequest()) {
                    listEvent.refreshType = 1;
                } else {
                    listEvent.refreshType = 2;
                }
                EventBus.getDefault().post(listEvent);
            }
        });
    }


}
