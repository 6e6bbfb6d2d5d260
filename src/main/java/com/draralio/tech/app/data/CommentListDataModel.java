/*
 * Pages through the comments of one video using two cursors. One is the page number held by
 * ListPageInfo. The other is lastCommentId, which queryFirstPage resets to "0" and
 * queryNextPage(String) sets from the caller before delegating to the base class. doQueryData
 * passes both cursors and the video id to CommentRest.commentList. Each response is reported to
 * the base class, posted as a CommentListEvent tagged with from, and passed to sendPageData.
 * refreshType is 3 on the first request and 2 afterwards.
 */
package com.draralio.tech.app.data;

import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.tech.app.eventbus.CommentListEvent;
import com.draralio.tech.app.rest.comment.CommentRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论列表的数据模型
 */
public class CommentListDataModel extends PagedListDataModel<VideoCommentEntity> {

    private String videoId;
    /**
     * "0" is also the value queryFirstPage restores, so a fresh load never carries the cursor of
     * an earlier page.
     */
    private String lastCommentId = "0";
    private String from;                //便于根据在哪里加载做出相对应的处理

    public CommentListDataModel(String videoId, int pageSize, String from) {
        this.videoId = videoId;
        this.from = from;
        mListPageInfo = new ListPageInfo<>(pageSize);
    }

    /**
     * Affects only requests built after this call, because doQueryData reads the field when it
     * builds each request.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void queryFirstPage() {
        // Reset before delegating, so the first-page request does not reuse the cursor from a
        // previous next-page load.
        lastCommentId = "0";
        super.queryFirstPage();
    }

    public void queryNextPage(String lastCommentId) {
        // Stored before super.queryNextPage, because doQueryData reads this field when it builds
        // the request.
        this.lastCommentId = lastCommentId;
        super.queryNextPage();
    }

    @Override
    protected void doQueryData() {
        CommentRest.instance().commentList(videoId ,lastCommentId, mListPageInfo.getPage(),

                new NSubscriber<CommentListEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        setRequestFail();

                        CommentListEvent commentListEvent = new CommentListEvent();
                        commentListEvent.setFrom(from);
                        commentListEvent.errorType = DataUtil.getErrorType(e);

                        if (isFirstRequest()) {
                            commentListEvent.refreshType = 3;
                        } else {
                            commentListEvent.refreshType = 2;
                        }

                        EventBus.getDefault().post(commentListEvent);
                        // On error the event is posted first. The base class then gets an empty
                        // result with false, and sendPageData receives null instead of an
                        // ExtraInfo.
                        setRequestResult(null, false);
                        sendPageData(null);
                    }

                    @Override
                    public void onNext(CommentListEntity commentEntity) {
                        mListPageInfo.releaseLock();

                        // A missing data object, or a comment list that FSString.isListEmpty
                        // reports as empty, both become null and false.
                        if (commentEntity.getData() != null && !FSString.isListEmpty(commentEntity.getData().getComments())) {
                            setRequestResult(commentEntity.getData().getComments(), commentEntity.hasMore());
                        } else {
                            setRequestResult(null, false);
                        }

                        CommentListEvent commentListEvent = new CommentListEvent();
                        commentListEvent.setFrom(from);
                        commentListEvent.setData(commentEntity);

                        if (isFirstRequest()) {
                            commentListEvent.refreshType = 3;
                        } else {
                            commentListEvent.refreshType = 2;
                        }

                        EventBus.getDefault().post(commentListEvent);

                        ExtraInfo extraInfo = new ExtraInfo();
                        // The whole response entity, not just its comment list, goes out as extra
                        // data.
                        extraInfo.setExtraData(commentEntity);
                        sendPageData(extraInfo);
                    }
                });
    }

    public void setPage(String lastCommentId){
    }
}
