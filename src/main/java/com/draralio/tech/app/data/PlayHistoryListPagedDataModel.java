/*
 * Pages through video history stored in the local database rather than a server. query waits one
 * second on a Handler, reads up to ten rows from the history session, stores them with
 * setRequestResult and then calls sendPageData with an ExtraInfo status. A page of exactly ten
 * rows keeps paging open; fewer rows end it.
 */
package com.draralio.tech.app.data;

import android.os.Handler;

import com.draralio.tech.app.App;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayHistoryListPagedDataModel extends PagedListDataModel<MediaEntity> {

    public PlayHistoryListPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    @Override
    protected void doQueryData() {
        Map<String, String> params = new HashMap<>();
        if (isFirstRequest()) {
            params.put("offset", "0");
        } else {
            params.put("offset", String.valueOf(mListPageInfo.getListLength()));
        }
        query(params);
    }

    private void query(Map<String, String> params) {
        // new Handler() binds to the calling thread's Looper, so doQueryData must run on a thread
        // that has one; the delayed work also runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<MediaEntity> list = getVideoHistory();
                // Example: 10 rows means more may follow; 7 rows, or null from a failed read, ends
                // paging.
                if (list != null && list.size() == 10) {
                    // 数据能够刷满一页向下再次获取数据
                    setRequestResult(list, true);
                } else {
                    // 不满一页，没有更多数据
                    setRequestResult(list, false);
                }
                ExtraInfo info = new ExtraInfo();
                // The first request sends status 1 and later ones status 2.
                if (isFirstRequest()) {
                    info.setStatus(1);
                } else {
                    info.setStatus(2);
                }
                sendPageData(info);
            }
        }, 1000);
    }

    private List<MediaEntity> getVideoHistory() {
        try {
            // Initializes the database with the application instance when the history session is
            // not yet available.
            if (DB.instance().getVideoHistoryDbSession() == null) {
                DB.instance().init(App.getInstance());
            }
            // Rows are read ten at a time, skipping (page - 1) * 10 rows, so page 3 skips 20; any
            // exception returns null, which the caller treats as the last page.
            return DB.instance().getVideoHistoryDbSession().queryByPage(10,
                    (mListPageInfo.getPage() - 1) * 10);
        } catch (Exception e) {
            return null;
        }
    }
}
