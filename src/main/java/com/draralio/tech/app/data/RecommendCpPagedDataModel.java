/*
 * Loads CpListEntity.Cp items for a given id, page by page, through CpRest.recommendCp and posts
 * each outcome as a RecommendCpEvent. The id is set at construction and can be replaced with setId
 * before the next doQueryData. The subscriber records each page with setRequestResult or
 * setRequestFail before notifying listeners.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.eventbus.RecommendCpEvent;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.RecommendCpEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecommendCpPagedDataModel extends PagedListDataModel<CpListEntity.Cp> {

    private String id;

    public RecommendCpPagedDataModel(String id, int numPerPage) {
        this.id = id;
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    /**
     * Affects only requests made after the call; pages already loaded are not cleared here.
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override protected void doQueryData() {
        int pg = mListPageInfo.getPage();
        Map<String, String> queryParam = new HashMap<>();
        // The id is sent as given, and the page number comes from mListPageInfo.
        queryParam.put("id", id);
        queryParam.put("pg", String.valueOf(pg));
        CpRest.instance().recommendCp(queryParam, new NSubscriber<RecommendCpEntity>() {

            @Override public void onError(Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                // Failure is recorded before posting; the error event always uses refreshType 1.
                setRequestFail();
                RecommendCpEvent event = new RecommendCpEvent();
                event.refreshType = 1;
                event.errorType = DataUtil.getErrorType(t);
                EventBus.getDefault().post(event);
            }

            @Override public void onNext(RecommendCpEntity cpListEntity) {
                // The lock is freed first; a null response counts as an empty page.
                mListPageInfo.releaseLock();
                if (cpListEntity != null) {
                    Log.e(TAG, cpListEntity.toString());
                }
                // Data counts as empty when isAllEmpty says so; otherwise getAll supplies the
                // items and the server's hasMore decides whether to continue.
                if (cpListEntity != null && cpListEntity.getData() != null && !cpListEntity.getData()
                        .isAllEmpty()) {
                    // 数据不为空，由服务端决定是否还有更多
                    setRequestResult(cpListEntity.getData()
                            .getAll(), cpListEntity.hasMore());
                } else {
                    // 数据为空，没有更多数据
                    setRequestResult(null, false);
                }
                RecommendCpEvent event = new RecommendCpEvent();
                // The whole response, possibly null, goes into the event; the first request is
                // tagged 1 and later ones 2.
                event.data = cpListEntity;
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
