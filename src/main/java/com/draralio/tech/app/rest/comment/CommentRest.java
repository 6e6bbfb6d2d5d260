/*
 * Singleton client for the first comment endpoints. Each public method fills a new map with the
 * request's fields, signs it with CommonParam.getSignParam, passes the signed map through getParam
 * and sends it with the matching CommentService call. The Observable is then threaded with
 * schedulersTransformer, mapped by parseFun and subscribed, which sends the request. The list
 * calls go out as GET queries, while add, delete, like and report go out as form-encoded POST
 * bodies.
 */
package com.draralio.tech.app.rest.comment;

import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentDetailEntity;
import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

public class CommentRest extends AbstractRest {

    private static final String TAG = "CommentRest";

    private static CommentRest _instance;
    private CommentService mService;

    /**
     * Created once under the class lock on first use; every later call returns that instance.
     */
    public static CommentRest instance() {
        if (_instance == null) {
            synchronized (CommentRest.class) {
                if (_instance == null)
                    _instance = new CommentRest();
            }
        }
        return _instance;
    }

    private CommentRest() {
        init();
    }

    /**
     * Replaces the base URL with Net.getCommentUrl(), the same one CommentRestV2 returns.
     */
    @Override
    protected String getBaseUrl() {
        return Net.getCommentUrl();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(CommentService.class);
    }


    /**
     * 评论列表
     *
     * @param videoId       视频id
     * @param lastCommentId 上一页最后一个评论的Id
     * @param pg            页码
     * @param subscriber
     */
    public void commentList(String videoId, String lastCommentId,int pg,
                     NSubscriber<CommentListEntity> subscriber) {
        // Paging sends both the last comment id of the previous page and the page number. pg is
        // sent as its decimal string, so a pg of 2 becomes "2".
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("last_comment_id", lastCommentId);
        params.put("pg", String.valueOf(pg));
        mService.commentList(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 以某个一级评论为根节点的回复列表
     *
     * @param commentId     评论id
     * @param videoId       视频id
     * @param lastCommentId 上一页最后评论id
     * @param pg            页码
     * @param subscriber
     */
    public void replyList(String videoId, String commentId,
                          String lastCommentId,int pg,
                          NSubscriber<CommentDetailEntity> subscriber) {
        // commentId names the top-level comment whose replies are listed, and the other fields
        // page the same way as in commentList.
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("last_comment_id", lastCommentId);
        params.put("comment_id", commentId);
        params.put("pg", String.valueOf(pg));
        mService.replyList(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 发表评论或回复
     */
    public void addComment(
            String videoId, String content, int contentType, String commentId,
            int type,
            NSubscriber<AddCommentEntity> subscriber) {
        // contentType and type are sent as decimal strings, so a type of 1 becomes "1". commentId
        // is put in the map exactly as given.
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("content", content);
        params.put("content_type", String.valueOf(contentType));
        params.put("comment_id", commentId);
        params.put("type", String.valueOf(type));
        mService.addComment(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 删除评论
     *
     * @param videoId   视频id
     * @param commentId 评论id
     * @param subscriber
     */
    public void delComment(String videoId, String commentId,
                           NSubscriber<BaseEntity> subscriber) {
        // delComment, likeComment and report send only identifying ids, all as form fields in a
        // POST body.
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("comment_id", commentId);
        mService.delComment(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 评论点赞
     *
     * @param videoId   视频id
     * @param commentId 评论id
     * @param subscriber
     */
    public void likeComment(String videoId, String commentId,
                            NSubscriber<BaseEntity> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("comment_id", commentId);
        // This client keeps no like state, so two calls send two requests.
        mService.likeComment(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 理由列表
     *
     * @param subscriber
     */
    public void reasonList(NSubscriber<CommentReasonListEntity> subscriber) {
        // The reason list needs no request fields, so getSignParam receives null instead of a map.
        mService.reasonList(getParam(CommonParam.getSignParam(null)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 举报
     *
     * @param videoId   视频id
     * @param commentId 评论id
     * @param reasonId  理由id
     * @param subscriber
     */
    public void report(String videoId, String commentId,
                       String reasonId, NSubscriber<BaseEntity> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("comment_id", commentId);
        params.put("reason_id", reasonId);
        mService.report(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

}
