/*
 * Paged list model that fetches the videos related to one video id and broadcasts each outcome on
 * the default EventBus. doQueryData is the query hook that PagedListDataModel overrides here. It
 * issues the REST call, and its subscriber hands the result to the base class through
 * setRequestResult or setRequestFail. It then posts a RelatedVideoListEvent carrying the response
 * and a refresh type. Every successful response reports that no further page exists.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.RelatedVideoListEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.net.rest.VideoRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * 相关视频分页数据模型
 */
@Deprecated
public class RelatedVideoPagedDataModel extends PagedListDataModel<MediaEntity> {

    private final String mVideoId;

    public RelatedVideoPagedDataModel(String videoId, int numPerPage) {
        super();
        mVideoId = videoId;
        // The request below never reads this page size; it only sets up the shared paging state of
        // the base class.
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    @Override
    protected void doQueryData() {
        // mVideoId is sent on every page request; the page number is not, so the whole related
        // list arrives in one response.
        VideoRest.instance().getRelatedVideos(mVideoId, new NSubscriber<MediaListEntity>() {
            @Override
            public void onError(Throwable e) {
                // A failure always posts refreshType 1 and an error type from DataUtil, whether
                // the failed call was the first one or a later one.
                Logger.e(e.getMessage());
                setRequestFail();
                RelatedVideoListEvent listEvent = new RelatedVideoListEvent();
                listEvent.refreshType = 1;
                listEvent.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(listEvent);
            }

            @Override
            public void onNext(MediaListEntity mediaListEntity) {
                // The lock is released before setRequestResult so the page info is unlocked by the
                // time the base class handles the result.
                mListPageInfo.releaseLock();
                if (mediaListEntity != null) {
                    Logger.d(mediaListEntity.toString());
                }
                if (mediaListEntity != null && mediaListEntity.getContents() != null
                        && mediaListEntity.getContents().size() > 0) {
                    // hasMore is passed as false even for a non-empty list, so paging stops after
                    // this one response.
                    setRequestResult(mediaListEntity.getContents(), false);
                } else {//load finish
                    // A null entity, null contents or an empty list all pass null items and also
                    // end the list.
                    setRequestResult(null, false);
                }
                RelatedVideoListEvent listEvent = new RelatedVideoListEvent();
                listEvent.data = mediaListEntity;
                // Type 1 tags the result of the first request and type 2 any later one; the event
                // data is the raw entity and may be null.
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
