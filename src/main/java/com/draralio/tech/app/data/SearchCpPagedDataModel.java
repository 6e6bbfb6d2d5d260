/*
 * Searches authors for the text given to setQuery, one numbered page at a time, through
 * SearchRest.searchAuthor, and posts results and errors as SearchAuthorEvent. The stored text is
 * read on each doQueryData as "q", so it should be set before the first load; until then it is
 * null. The subscriber updates paging state through setRequestResult or setRequestFail before
 * posting.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.eventbus.SearchAuthorEvent;
import com.draralio.tech.app.rest.media.SearchRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchCpPagedDataModel extends PagedListDataModel<CpListEntity.Cp> {

    private String content;

    public SearchCpPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    /**
     * Changing the text affects only later requests; it does not reset the page number held by
     * mListPageInfo.
     */
    public void setQuery(String content) {
        this.content = content;
    }

    @Override protected void doQueryData() {
        int pg = mListPageInfo.getPage();
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("pg", String.valueOf(pg));
        queryParam.put("q", content);
        SearchRest.instance().searchAuthor(queryParam, new NSubscriber<CpListEntity>() {

            @Override public void onError(Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                // Error events here also carry refreshType: 3 on the first request and 2
                // afterwards.
                setRequestFail();
                SearchAuthorEvent event = new SearchAuthorEvent();
                event.errorType = DataUtil.getErrorType(t);
                if (isFirstRequest()) {
                    event.refreshType = 3;
                } else {
                    event.refreshType = 2;
                }
                EventBus.getDefault().post(event);
            }

            @Override public void onNext(CpListEntity cpListEntity) {
                // The lock is freed before the null check; a null response is treated as an
                // empty page.
                mListPageInfo.releaseLock();
                if (cpListEntity != null) {
                    Log.e(TAG, cpListEntity.toString());
                }
                // getContents supplies the items; any non-empty page keeps paging open, so loading
                // stops only when a request returns nothing.
                if (cpListEntity != null && cpListEntity.getContents() != null && cpListEntity.getContents().size() > 0) {
                    // 数据不为空，继续向下获取数据
                    setRequestResult(cpListEntity.getContents(), true);
                } else {
                    // 数据为空，没有更多数据
                    setRequestResult(null, false);
                }
                SearchAuthorEvent event = new SearchAuthorEvent();
                // The raw response, possibly null, goes into the event, tagged 3 on the first
                // request and 2 later.
                event.data = cpListEntity;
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
