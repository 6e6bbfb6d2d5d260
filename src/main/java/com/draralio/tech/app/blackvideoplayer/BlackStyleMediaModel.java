/*
 * Paged list model of MediaEntity items with three loading paths, selected by which constructor
 * built the instance. A video id leads to queryRelativeData. A channel id and type lead to
 * doQueryData, a paged request driven by the inherited first/next page calls. A Channel leads to
 * queryChannelData, which delegates to an inner MediaListPagedDataModel. Each path stores its
 * items with setRequestResult and then calls sendPageData with an ExtraInfo whose extra data is
 * one of the RESULT_TYPE_* codes, so the receiver can tell related, refresh and more results
 * apart. Fields belonging to other paths stay unset, for example mContext and mId for a
 * Channel-built instance.
 */
package com.draralio.tech.app.blackvideoplayer;

import android.content.Context;

import com.draralio.tech.app.data.MediaListPagedDataModel;
import com.draralio.tech.app.entity.media.SecondCategoryMediaEntity;
import com.draralio.tech.app.rest.media.VideoRest;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.List;

public class BlackStyleMediaModel extends PagedListDataModel<MediaEntity> {

    /**
     * 相关视频
     */
    public static final int RESULT_TYPE_RELATIVE = 1;
    /**
     * 更多频道视频
     */
    public static final int RESULT_TYPE_SECOND_MORE = 2;
    /**
     * 换一换频道视频
     */
    public static final int RESULT_TYPE_SECOND_REFRESH = 3;

    /**
     * 🔥模块刷新
     */
    public static final int RESULT_TYPE_RECOMMEND = 4;
    /**
     * 参数Id
     */
    private String mId;
    /**
     * 类别Id
     */
    private String mType;
    /**
     * Handed to each NSubscriber; left null by the Channel constructor.
     */
    private Context mContext;
    /**
     * 相关视频id
     */
    private String mVideoId;


    /**
     * Set only by the Channel constructor. getOffset checks it for null, and queryChannelData is
     * usable only on Channel-built instances.
     */
    private MediaListPagedDataModel mDataModel;

    /**
     * @param videoId  相关视频id
     */
    public BlackStyleMediaModel(String videoId, Context context, int numPerPage) {
        mVideoId = videoId;
        this.mContext = context;
        // doQueryData compares the size of each returned page with this numPerPage to decide
        // whether more pages exist.
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    /**
     * @param id       频道id
     * @param type     频道类型
     */
    public BlackStyleMediaModel(String id, String type, Context context, int numPerPage) {
        this.mId = id;
        this.mType = type;
        this.mContext = context;
        mListPageInfo = new ListPageInfo<>(numPerPage);
    }

    public BlackStyleMediaModel(Channel channel, int page) {
        // The inner model fetches 10 items per page, and the outer ListPageInfo below uses the
        // same size.
        mDataModel = new MediaListPagedDataModel(channel, 10, 2);
        mListPageInfo = new ListPageInfo<>(10);
        // The inner model starts from the caller's offset; getOffset reads back its current value.
        mDataModel.setOffset(page);
        mDataModel.setPageListDataHandler(new PagedListDataHandler<MediaEntity>() {
            @Override
            public void onPageDataLoaded(ListPageInfo<MediaEntity> listPageInfo, ExtraInfo extraInfo) {
                // Status 1 is reported as a refresh and any other status as "more". Both branches
                // pass hasMore = true, so this path never marks the list as finished.
                if (extraInfo.getStatus() == 1) {
                    BlackStyleMediaModel.this.setRequestResult(listPageInfo.getDataPageList(), true);
                    ExtraInfo eventInfo = new ExtraInfo();
                    eventInfo.setExtraData(RESULT_TYPE_SECOND_REFRESH);
                    BlackStyleMediaModel.this.sendPageData(eventInfo);
                } else {
                    BlackStyleMediaModel.this.setRequestResult(listPageInfo.getDataPageList(), true);
                    ExtraInfo eventInfo = new ExtraInfo();
                    eventInfo.setExtraData(RESULT_TYPE_SECOND_MORE);
                    BlackStyleMediaModel.this.sendPageData(eventInfo);
                }
            }
        });
    }

    /**
     * Returns 0 for instances built without a Channel.
     */
    public int getOffset() {
        if (mDataModel != null) {
            return mDataModel.getOffset();
        }
        return 0;
    }

    /**
     * op is forwarded unchanged to the inner model's queryMediaList.
     */
    public void queryChannelData(int op) {
        mDataModel.queryMediaList(op);
    }

    /**
     * 相关视频
     */
    public void queryRelativeData() {
        // A non-empty result sets hasMore true, and a null or empty one sets it false; either way
        // a RESULT_TYPE_RELATIVE event follows. onError is empty, so a failed request sends no
        // event and leaves the model's result untouched.
        NSubscriber subscriber = new NSubscriber<MediaListEntity>(mContext) {
            @Override
            protected void onSuccess(MediaListEntity info) {
                super.onSuccess(info);
                List<MediaEntity> data = info.getContents();
                if (data != null && data.size() > 0) {
                    BlackStyleMediaModel.this.setRequestResult(data, true);
                } else {
                    BlackStyleMediaModel.this.setRequestResult(data, false);
                }
                ExtraInfo eventInfo = new ExtraInfo();
                eventInfo.setExtraData(RESULT_TYPE_RELATIVE);
                BlackStyleMediaModel.this.sendPageData(eventInfo);

            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // Before the subscriber sees the response, each item is stamped with the response's log
        // id, but only when the response is ok and has contents.
        VideoRestV2.instance().getRelatedVideos(mVideoId, new NFunc<MediaListEntity, MediaListEntity>() {
            @Override
            public MediaListEntity call(MediaListEntity mediaListEntity) {
                 if (mediaListEntity.isOk()&&mediaListEntity.getContents()!=null&&!mediaListEntity.getContents().isEmpty()){
                     for (MediaEntity mediaEntity : mediaListEntity.getContents()) {
                        mediaEntity.setLog_id(mediaListEntity.getLogid());
                     }
                 }
                return mediaListEntity;
            }
        },subscriber);
    }

    @Override
    public void queryFirstPage(boolean async) {
        super.queryFirstPage(async);
    }

    @Override
    public void queryFirstPage() {
        super.queryFirstPage();
    }


    @Override
    public void queryNextPage() {
        super.queryNextPage();
    }

    /**
     * 更多，换一换
     */
    @Override
    protected void doQueryData() {
        // Handles both the first and later pages. isFirstRequest picks the event code: REFRESH for
        // the first page, MORE for later ones. On failure, setRequestFail runs before the event is
        // sent, so the receiver can see the failed state.
        NSubscriber subscriber = new NSubscriber<SecondCategoryMediaEntity>(mContext) {


            @Override
            public void onError(Throwable e) {
                BlackStyleMediaModel.this.setRequestFail();
                if (isFirstRequest()) {
                    ExtraInfo eventInfo = new ExtraInfo();
                    eventInfo.setExtraData(RESULT_TYPE_SECOND_REFRESH);
                    BlackStyleMediaModel.this.sendPageData(eventInfo);
                } else {
                    ExtraInfo eventInfo = new ExtraInfo();
                    eventInfo.setExtraData(RESULT_TYPE_SECOND_MORE);
                    BlackStyleMediaModel.this.sendPageData(eventInfo);
                }
            }

            @Override
            protected void onSuccess(SecondCategoryMediaEntity info) {
                super.onSuccess(info);
                List<MediaEntity> data = info.getData();
                if (data != null && data.size() > 0) {
                    // A full page means there may be more. With numPerPage 10, 7 items gives
                    // hasMore false and 10 items gives true. A null or empty page always gives
                    // false.
                    if (data.size() < mListPageInfo.getNumPerPage()) {
                        BlackStyleMediaModel.this.setRequestResult(data, false);
                    } else {
                        BlackStyleMediaModel.this.setRequestResult(data, true);
                    }
                } else {
                    BlackStyleMediaModel.this.setRequestResult(data, false);
                }
                if (isFirstRequest()) {
                    ExtraInfo eventInfo = new ExtraInfo();
                    eventInfo.setExtraData(RESULT_TYPE_SECOND_REFRESH);
                    BlackStyleMediaModel.this.sendPageData(eventInfo);
                } else {
                    ExtraInfo eventInfo = new ExtraInfo();
                    eventInfo.setExtraData(RESULT_TYPE_SECOND_MORE);
                    BlackStyleMediaModel.this.sendPageData(eventInfo);
                }

            }
        };
        HashMap<String, String> query = new HashMap<>();
        query.put("id", mId);
        query.put("type", mType);
        // Page number and page size are sent as decimal strings taken from mListPageInfo, so the
        // paging state owned by the base class drives the request.
        query.put("pg", "" + mListPageInfo.getPage());
        query.put("sz", "" + mListPageInfo.getNumPerPage());
        VideoRest.instance().getSecondVideoList(query, new NFunc<SecondCategoryMediaEntity, SecondCategoryMediaEntity>(){
            @Override
            public SecondCategoryMediaEntity call(SecondCategoryMediaEntity secondCategoryMediaEntity) {
                if (secondCategoryMediaEntity.isOk()&&secondCategoryMediaEntity.getData()!=null&&secondCategoryMediaEntity.getData().size()>0){
                    for (MediaEntity mediaEntity : secondCategoryMediaEntity.getData()) {
                        mediaEntity.setLog_id(secondCategoryMediaEntity.getLogid());
                    }
                }
                // The response goes through super.call after every item has been tagged with the
                // response log id.
                return super.call(secondCategoryMediaEntity);
            }
        }, subscriber);
    }
}
