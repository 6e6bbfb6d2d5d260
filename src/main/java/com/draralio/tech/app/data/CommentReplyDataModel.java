/*
 * Pages through the replies under one comment of one video. It combines the page number from
 * ListPageInfo with the lastCommentId cursor, which queryFirstPage resets to "0" and
 * queryNextPage(String) stores before delegating. doQueryData passes the video id, comment id,
 * cursor and page to CommentRest.replyList. On success the replies go to setRequestResult with the
 * server's hasMore flag, and a CommentDetailEvent is posted with the response data and refreshType
 * 3 for the first request or 2 afterwards. On error only setRequestFail and an event carrying an
 * error type are used.
 */
package com.draralio.tech.app.data;

import com.draralio.tech.app.entity.comment.CommentDetailEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.eventbus.CommentDetailEvent;
import com.draralio.tech.app.rest.comment.CommentRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论详情的数据模型
 */
public class CommentReplyDataModel extends PagedListDataModel<CommentEntity> {

    private String videoId;
    private String commentId;
    private String lastCommentId = "0";
    private String from;

    public CommentReplyDataModel(String videoId, String commentId, int pageSize, String from) {
        this.videoId = videoId;
        this.commentId = commentId;
        this.from = from;
        mListPageInfo = new ListPageInfo<>(pageSize);
    }


    @Override
    public void queryFirstPage() {
        // Reset before delegating, so the first-page request does not reuse a cursor from an
        // earlier next-page call.
        lastCommentId = "0";
        super.queryFirstPage();
    }

    public void queryNextPage(String lastCommentId){
        // Stored before super.queryNextPage, because doQueryData reads it into the replyList call.
        this.lastCommentId = lastCommentId;
        super.queryNextPage();
    }

    @Override
    protected void doQueryData() {
        CommentRest.instance().replyList(videoId ,commentId, lastCommentId, mListPageInfo.getPage(),

                new NSubscriber<CommentDetailEntity>() {
                    @Override
                    public void onError(Throwable e) {
                setRequestFail();

                CommentDetailEvent detailEvent = new CommentDetailEvent();
                detailEvent.setFrom(from);
                // refreshType is left unset on this event, unlike on the success path.
                detailEvent.errorType = DataUtil.getErrorType(e);
                EventBus.getDefault().post(detailEvent);

            }

            @Override
            public void onNext(CommentDetailEntity commentDetailEntity) {
                // The lock is released first; a null response counts as an empty page.
                mListPageInfo.releaseLock();

                if (commentDetailEntity != null && commentDetailEntity.getData() != null && !FSString.isListEmpty(commentDetailEntity.getData().getReply())) {
                    setRequestResult(commentDetailEntity.getData().getReply(), commentDetailEntity.hasMore());
                } else {
                    setRequestResult(null, false);
                }

                CommentDetailEvent commentDetailEvent = new CommentDetailEvent();
                commentDetailEvent.setFrom(from);
                // The event carries only the data part of the response, or null when the response
                // itself is null.
                commentDetailEvent.setData(commentDetailEntity == null ? null : commentDetailEntity.getData());

                if (isFirstRequest()) {
                    commentDetailEvent.refreshType = 3;
                } else {
                    commentDetailEvent.refreshType = 2;
                }

                EventBus.getDefault().post(commentDetailEvent);
            }
        });
    }

    public void setPage(String lastCommentId){
    }
}
