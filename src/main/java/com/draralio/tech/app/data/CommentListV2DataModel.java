/*
 * Pages through comments addressed by object id and object type, where TYPE_VIDEO is "1" and
 * TYPE_TOPIC is "2". Each request also carries a parent comment id and a comment level, and all
 * fields are sent as one map to CommentRestV2.commentListV2. The lastCommentId cursor is reset to
 * "0" by queryFirstPage and set by queryNextPage(String) before delegating. The page number and
 * page size come from ListPageInfo. Each response goes to setRequestResult, to a CommentListEvent
 * tagged with from (refreshType 3 first, 2 later), and to sendPageData with the whole entity.
 */
package com.draralio.tech.app.data;

import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.tech.app.eventbus.CommentListEvent;
import com.draralio.tech.app.rest.comment.CommentRestV2;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论列表的数据模型
 */
public class CommentListV2DataModel extends PagedListDataModel<VideoCommentEntity> {

    private String mSourceId;
    private String lastCommentId = "0";
    private String from;                //便于根据在哪里加载做出相对应的处理
    private String mType;
    private String mParentId;
    private String mCommentLevel;

    /**
     * Values sent as the object_type field.
     */
    public final static String TYPE_VIDEO = "1";
    public final static String TYPE_TOPIC = "2";

    /**
     * Type is stored as given and sent as object_type without any check.
     */
    public CommentListV2DataModel(String sourceId,String parentId, String commentLevel,String Type, int pageSize, String from) {
        this.mSourceId = sourceId;
        this.from = from;
        this.mType = Type;
        this.mParentId = parentId;
        this.mCommentLevel = commentLevel;
        mListPageInfo = new ListPageInfo<>(pageSize);
    }

    public void setSourceId(String sourceId) {
        this.mSourceId = sourceId;
    }

    @Override
    public void queryFirstPage() {
        // Reset before delegating, so a first-page load never sends the cursor left by a previous
        // next-page call.
        lastCommentId = "0";
        super.queryFirstPage();
    }

    public void queryNextPage(String lastCommentId) {
        // Stored before super.queryNextPage, because doQueryData reads this field into
        // last_comment_id.
        this.lastCommentId = lastCommentId;
        super.queryNextPage();
    }

    @Override
    protected void doQueryData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("object_id",mSourceId);
        hashMap.put("object_type",mType);
        hashMap.put("parent_comment_id",mParentId);
        hashMap.put("last_comment_id",lastCommentId);
        hashMap.put("comment_level", mCommentLevel);
        // Level "3" sends is_show_child "0"; any other level, such as "1" or "2", sends "1".
        // mCommentLevel must be non-null here, or equals throws.
        hashMap.put("is_show_child",mCommentLevel.equals("3")?"0" : "1");

        hashMap.put("pg", mListPageInfo.getPage() + "");
        // size is the page size given to the constructor; 20 is sent as "20".
        hashMap.put("size", "" + mListPageInfo.getNumPerPage());

        CommentRestV2.instance().commentListV2(hashMap,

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
                        // After setRequestFail and the posted event, the base class also receives
                        // an empty result, and sendPageData gets null.
                        setRequestResult(null, false);
                        sendPageData(null);
                    }

                    @Override
                    public void onNext(CommentListEntity commentEntity) {
                        mListPageInfo.releaseLock();

                        // Null data, or a comment list that FSString.isListEmpty reports as empty,
                        // gives null and false. Otherwise the server's hasMore flag is passed on.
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
                        extraInfo.setExtraData(commentEntity);
                        // The full response entity, not only the comments, is the extra data.
                        sendPageData(extraInfo);
                    }
                });
    }

    public void setPage(String lastCommentId){
    }
}
