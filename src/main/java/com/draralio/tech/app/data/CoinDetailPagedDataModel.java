/*
 * Loads wallet coin detail pages. doQueryData sends the current page number as a string to
 * WalletRest.coindetail. Success is reported to setRequestResult and posted as a CoinDetailEvent
 * with refreshType 1 for the first request and 2 afterwards. Errors are logged, reported through
 * setRequestFail, and posted with refreshType 1 and an error type derived from the exception.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.eventbus.CoinDetailEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.WalletDetailEntity;
import com.draralio.tech.provider.net.entity.WalletDetailListEntity;
import com.draralio.tech.provider.net.rest.WalletRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

public class CoinDetailPagedDataModel extends PagedListDataModel<WalletDetailEntity> {

    public CoinDetailPagedDataModel(int numPerPage) {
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
        WalletRest.instance().coindetail(params[0], new NSubscriber<WalletDetailListEntity>() {
            @Override
            public void onError(Throwable e) {
                // String.valueOf turns a null exception message into the text "null" before
                // logging.
                Log.e(TAG, String.valueOf(e.getMessage()));

                setRequestFail();

                CoinDetailEvent event = new CoinDetailEvent();
                event.refreshType = 1;
                event.errorType = DataUtil.getErrorType(e);

                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(WalletDetailListEntity walletDetailEntity) {
                // Released before the null check, so the early return on a null response still
                // leaves it released.
                mListPageInfo.releaseLock();
                if (walletDetailEntity == null) {
                    return;
                }

                if (walletDetailEntity.getData() != null && walletDetailEntity.getData().size() > 0) {
                    // Uses the server's hasMore flag. No data or an empty list passes null and
                    // false instead.
                    setRequestResult(walletDetailEntity.getData(), walletDetailEntity.hasMore());
                } else {
                    setRequestResult(null, false);
                }

                CoinDetailEvent event = new CoinDetailEvent();
                event.setData(walletDetailEntity);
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
