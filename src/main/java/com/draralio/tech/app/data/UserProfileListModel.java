/*
 * Loads one page of a user's profile items for a paged list. doQueryData sends the id, the current
 * page from mListPageInfo and a fixed item_type to TopicRest.userProfile, and the subscriber feeds
 * the outcome back to PagedListDataModel. A successful reply supplies the data's dynamic list as
 * the page and also passes the whole entity along in an ExtraInfo. Errors and failed replies mark
 * the request failed and send an ExtraInfo that carries only a status.
 */
package com.draralio.tech.app.data;

import android.util.Log;

import com.draralio.tech.app.entity.question.UserProfileEntity;
import com.draralio.tech.app.entity.question.UserProfileListEntity;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 问题二级页用户主页 + 往期
 */

public class UserProfileListModel extends PagedListDataModel<UserProfileEntity> {

    private String id;
    private int numPerPage;

    /**
     * numPerPage sets the page size of the ListPageInfo, which supplies the page number read on
     * each query.
     */
    public UserProfileListModel(int numPerPage,String id) {
        mListPageInfo = new ListPageInfo<>(numPerPage);
        this.id = id;
        this.numPerPage = numPerPage;
    }


    @Override
    protected void doQueryData() {
        int page = mListPageInfo.getPage();
        Map<String ,String> map = new HashMap();
        map.put("id", id);
        map.put("pg", String.valueOf(page));
        map.put("item_type", "1");
        TopicRest.instance().userProfile(map, new NSubscriber<UserProfileListEntity>(){
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                setRequestFail();
                ExtraInfo extraInfo = new ExtraInfo();
                // The status is derived from the thrown error by ExtraInfo.getErrorType, so
                // network and parsing errors can be told apart by the page listener.
                extraInfo.setStatus(ExtraInfo.getErrorType(e));
                sendPageData(extraInfo);
            }

            @Override
            protected void onFail(UserProfileListEntity entity) {
                super.onFail(entity);
                setRequestFail();
                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setStatus(1);
                sendPageData(extraInfo);
            }

            @Override
            public void onNext(UserProfileListEntity entity) {
                super.onNext(entity);
                // The page lock is released on every successful reply, before the results are
                // applied, whether or not the list is empty.
                mListPageInfo.releaseLock();
                // A missing or empty dynamic list is reported as null with false; for example, a
                // reply whose data holds zero dynamic items ends paging this way.
                if(entity != null && entity.getData() != null && entity.getData().getDynamic() != null && entity.getData().getDynamic().size() >0){
                    setRequestResult(entity.getData().getDynamic(), true);
                } else {
                    setRequestResult(null, false);
                }
                ExtraInfo extraInfo = new ExtraInfo();
                extraInfo.setExtraData(entity);
                // Status 3 marks the first page and 2 any later page, while failures send 1 or the
                // error type.
                if (isFirstRequest()) {
                    extraInfo.setStatus(3);
                } else {
                    extraInfo.setStatus(2);
                }
                sendPageData(extraInfo);
            }
        });
    }
}
