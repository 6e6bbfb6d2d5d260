/*
 * Pages through a channel's media using last_id as the cursor. queryFirstPage resets the cursor to
 * "0", and queryNextPage stores the id given by the caller before delegating to the base class.
 * doQueryData, the PagedListDataModel hook, requests getChannelHead with channel_id and last_id,
 * reduces the response with DataUtil.getRealData and hands the list to setRequestResult. Each
 * response or error posts a ReviewListEvent: errors carry a type from DataUtil.getErrorType, and
 * results carry the list with refreshType 3 on the first request and 2 after it.
 */
package com.draralio.tech.app.data;

import com.draralio.tech.app.entity.media.ChannelMediaEntity;
import com.draralio.tech.app.entity.media.ChannelMediaListEntity;
import com.draralio.tech.app.eventbus.ReviewListEvent;
import com.draralio.tech.app.rest.media.RecommendRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaReviewDataModel extends PagedListDataModel<ChannelMediaEntity>
{
    public static final String TAG = "MediaReviewDataModel";

    private String mChannelId;
    /**
     * Cursor sent as last_id. It holds "0" for the first page, and otherwise whatever id the
     * caller last passed.
     */
    private String mLastId;

    public MediaReviewDataModel(String channelId, String lastId, int pageSize)
    {
        mChannelId = channelId;
        mLastId = lastId;
        mListPageInfo = new ListPageInfo<>(pageSize);
    }

    @Override
    public void queryFirstPage()
    {
        // Set before delegating, so any query the base class starts from here sends last_id "0".
        mLastId = "0";
        super.queryFirstPage();
    }

    /**
     * The caller supplies the cursor, normally an id from the last item shown; it is stored as
     * given without checks.
     */
    public void queryNextPage(String lastId)
    {
        mLastId = lastId;
        super.queryNextPage();
    }

    /**
     * This method never takes the page lock. It only releases it when prepareForNextPage refuses
     * or when a result arrives in onNext.
     */
    @Override protected void doQueryData()
    {
        if (mListPageInfo == null)
        {
            return;
        }

        if (!mListPageInfo.prepareForNextPage())
        {
            mListPageInfo.releaseLock();
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("channel_id", mChannelId);
        param.put("last_id", mLastId);

        RecommendRest.instance().getChannelHead(param, new NFunc()
        {
            @Override
            public Object call(Object objectEntity)
            {
                ChannelMediaListEntity listEntity = (ChannelMediaListEntity) objectEntity;
                return super.call(DataUtil.getRealData(listEntity.getContents()));
            }
        }, new NSubscriber<List>()
        {
            @Override
            public void onError(Throwable e)
            {
                setRequestFail();
                ReviewListEvent event = new ReviewListEvent();
                // The error event carries only the mapped error type, with no data and no
                // refreshType set here.
                event.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNext(List list)
            {
                mListPageInfo.releaseLock();

                // An empty or null list is reported as null with false; any items are passed with
                // true.
                if (FSString.isListEmpty(list))
                {
                    setRequestResult(null, false);
                }
                else
                {
                    setRequestResult(list, true);
                }

                ReviewListEvent event = new ReviewListEvent();
                event.setData(list);
                // isFirstRequest from the base class decides the refresh type: 3 for the first
                // page and 2 for any later page.
                if (isFirstRequest())
                {
                    event.refreshType = 3;
                }
                else
                {
                    event.refreshType = 2;
                }
                EventBus.getDefault().post(event);
            }
        });

    }
}
