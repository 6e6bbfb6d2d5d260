/*
 * Loads wallet cash detail pages and reports each outcome twice. The paged-list base class is told
 * through setRequestResult or setRequestFail, and a CashDetailEvent is posted on the default
 * EventBus. doQueryData passes the current page number as a string to WalletRest.cashdetail. On
 * success refreshType is 1 for the first request and 2 afterwards; on error it is always 1 and
 * carries an error type derived from the exception.
 */
package com.draralio.tech.app.data;

import com.draralio.tech.app.eventbus.CashDetailEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.WalletDetailEntity;
import com.draralio.tech.provider.net.entity.WalletDetailListEntity;
import com.draralio.tech.provider.net.rest.WalletRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

public class CashDetailPagedDataModel extends PagedListDataModel<WalletDetailEntity> {

    public CashDetailPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    @Override
    protected void doQueryData() {
        query(String.valueOf(mListPageInfo.getPage()));
    }

    /**
     * Varargs, but only params[0] is read, so at least one argument must be passed.
     */
    private void query(String... params) {
        WalletRest.instance().cashdetail(params[0], new NSubscriber<WalletDetailListEntity>() {
            @Override
            public void onError(Throwable e) {
                setRequestFail();

                CashDetailEvent event = new CashDetailEvent();
                event.refreshType = 1;
                event.errorType = DataUtil.getErrorType(e);

                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(WalletDetailListEntity walletDetailEntity) {
                // Released before the null check, so a null response, which returns without a
                // result or an event, still leaves the lock released.
                mListPageInfo.releaseLock();
                if (walletDetailEntity == null) {
                    return;
                }

                if (walletDetailEntity.getData() != null && walletDetailEntity.getData().size() > 0) {
                    // Passes the server's hasMore flag through. An empty or missing list always
                    // passes false.
                    setRequestResult(walletDetailEntity.getData(), walletDetailEntity.hasMore());
                } else {
                    setRequestResult(null, false);
                }

                CashDetailEvent event = new CashDetailEvent();
                event.setData(walletDetailEntity);
                // 1 marks the first request and 2 a later page, matching the 1 used on the error
                // path.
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
