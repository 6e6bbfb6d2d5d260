/*
 * Loads the exchange record list one page at a time through UserRest.exchangeRecord, sending the
 * page number kept by mListPageInfo. A non-empty response goes to setRequestResult with the
 * server's hasMore flag, while a null or empty one ends paging. Either way, an ExchangeRecordEvent
 * carrying the whole response is posted on the default EventBus. A failed request posts an event
 * with refreshType 1 and the error type.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.ExchangeRecordEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.entity.ExchangeRecordListEntity;
import com.draralio.tech.common.entity.WalletRecordEntity;
import com.draralio.tech.net.rest.UserRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ExchangeRecordPagedDataModel extends PagedListDataModel<WalletRecordEntity> {

    public ExchangeRecordPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo(numPerPage);
    }

    @Override
    protected void doQueryData() {
        // Page counter from ListPageInfo. It starts at 0 and is changed by prepareForNextPage,
        // rollbackOnFail and goToHead.
        int pg = mListPageInfo.getPage();

        Map<String, String> param = new HashMap<>();
        param.put("pg",String.valueOf(pg));
        query(param);
    }

    private void query(Map<String, String> param) {
        UserRest.instance().exchangeRecord(param, new NSubscriber<ExchangeRecordListEntity>() {
            @Override
            public void onError(Throwable e) {
                Logger.e(e.getMessage());
                setRequestFail();
                ExchangeRecordEvent event = new ExchangeRecordEvent();
                event.refreshType = 1;
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(ExchangeRecordListEntity entity) {
                // The busy flag is cleared before the data is applied, so a new request is allowed
                // as soon as this response is in.
                mListPageInfo.releaseLock();
                if (entity != null) {
                    Logger.d(entity.toString());
                }
                // A null response, a null list and an empty list all end paging in the same way.
                if (entity != null && entity.getData() != null && entity.getData().size() > 0) {
                    setRequestResult(entity.getData(), entity.hasMore());
                } else {
                    setRequestResult(null, false);
                }
                ExchangeRecordEvent event = new ExchangeRecordEvent();
                event.setData(entity);
                // The first page posts 1; later pages post 2.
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
