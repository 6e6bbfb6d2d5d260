/*
 * Binds one row of a comment detail list from the CommentEntity inside a CommentDetailItemEntity
 * and sends taps on its avatar, name, like area, reply, report and delete views to a
 * CommentDetailListener. On bind it takes over the adapter's child-click listener and keeps the
 * displaced one in mOtherListener, so taps on CommentItemEntity rows can be handed back. The
 * report button depends on the reason list from setReasonList. Like and reply reports carry the
 * video id from setVideoId.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.BaseMultiItemAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.app.adapter.recycler.entity.CommentDetailItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.CommentItemEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.app.utils.ViewAttributeUtil;
import com.draralio.tech.app.utils.listener.CommentDetailListener;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.List;

/**
 * Rows with view type 5 are drawn with item_comment.
 */
@ItemProviderTag(layout = R.layout.item_comment, viewType = 5)
public class CommentDetailProvider extends BaseItemProvider<CommentDetailItemEntity, MultiBaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private BaseMultiItemAdapter mAdapter;
    private CommentDetailListener mCommentDetailListener;
    /**
     * These are the reasons offered for reporting. An empty or unset list hides the report button,
     * and the same list is passed to onReport.
     */
    private List<CommentReasonListEntity.Reason> mReasonList;
    /**
     * This is null until setVideoId is called, and it is only used in reports for like and reply
     * taps.
     */
    private String mVideoId;
    /**
     * It is captured whenever a bind finds a different listener on the adapter, and it can be null
     * if none was set.
     */
    private BaseQuickAdapter.OnItemChildClickListener mOtherListener;

    public CommentDetailProvider(BaseMultiItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void convert(MultiBaseViewHolder helper, CommentDetailItemEntity data, int position) {
        // Binding takes over the adapter's child-click listener; clicks on the header row go to
        // the listener it replaced.
        initListener(helper);
        updateView(helper, data.getCommentEntity());
    }

    private void initListener(MultiBaseViewHolder helper) {
        BaseQuickAdapter.OnItemChildClickListener current = mAdapter.getOnItemChildClickListener();
        // The identity check stops a later bind from storing this provider as its own "other"
        // listener, which would send forwarded taps straight back here.
        if (current != this) {
            mOtherListener = current;
            mAdapter.setOnItemChildClickListener(this);
        }
        helper.addOnClickListener(R.id.iv_header)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.layout_like)
                .addOnClickListener(R.id.btn_reply)
                .addOnClickListener(R.id.btn_report)
                .addOnClickListener(R.id.btn_del);
    }

    private void updateView(MultiBaseViewHolder helper, CommentEntity entity) {
        //记录评论所在的容器和评论主体所属的id
        helper.setPage(mAdapter.getPage()).setCommentId(entity.getComment_id());
        ImageLoader.loadCpRound(helper.getView(R.id.iv_header), entity.getAvatar());
        helper.setText(R.id.tv_name, entity.getNickname());
        helper.setText(R.id.tv_comment, entity.getContent());
        helper.setText(R.id.tv_like, String.valueOf(entity.getLike_num()));
        //设置点赞图标
        ImageView likeView=helper.getView(R.id.iv_like);
        //是否点赞
        boolean liked=entity.isLike();
        ViewAttributeUtil.setIvSelect(likeView,liked,liked?R.drawable.ic_liked:R.drawable.ic_like);
        helper.setText(R.id.tv_time, entity.getCreate_time());
        // Passing false to setGone hides the reply button on these rows.
        helper.setGone(R.id.btn_reply, false);
        // Visibility is computed at bind time, so setReasonList only affects rows bound after it
        // is called.
        helper.getView(R.id.btn_report).setVisibility(isReportAvailable() ? View.VISIBLE : View.GONE);
        //如果为当前用户 显示删除按钮
        if (User.getInstance().getUser() == null) {
            helper.getView(R.id.btn_del).setVisibility(View.GONE);
        } else {
            int visible = entity.isMine() ? View.VISIBLE : View.GONE;
            helper.getView(R.id.btn_del).setVisibility(visible);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        // CommentItemEntity rows, such as the one CommentHeaderProvider binds, go to the captured
        // listener. With none captured, they fall through and the type check below ignores them.
        if (object instanceof CommentItemEntity && mOtherListener != null) {
            mOtherListener.onItemChildClick(adapter, view, position);
            return;
        }
        // Detail rows are dropped while no CommentDetailListener is set, even though forwarding
        // above still works.
        if (mCommentDetailListener == null) return;
        if (object instanceof CommentDetailItemEntity) {
            CommentEntity entity = ((CommentDetailItemEntity) object).getCommentEntity();
            switch (view.getId()) {
                case R.id.tv_name:
                case R.id.iv_header:
                    mCommentDetailListener.onUserDetail(entity);
                    break;
                case R.id.layout_like:
                    mCommentDetailListener.onLike(entity, position);
                    // This passes null as the video id if setVideoId was never called.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.LIKE_COMM.getName(),
                            mAdapter.getPage(),
                            mVideoId,
                            entity.getComment_id(),
                            "");
                    break;
                case R.id.btn_reply:
                    mCommentDetailListener.onReply(entity, position);
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.REPLY_COMM.getName(),
                            mAdapter.getPage(),
                            mVideoId,
                            entity.getComment_id(),
                            "");
                    break;
                case R.id.btn_report:
                    // The whole reason list goes along with the comment id, not the entity.
                    mCommentDetailListener.onReport(mReasonList, entity.getComment_id());
                    break;
                case R.id.btn_del:
                    mCommentDetailListener.onDel(entity, position);
                    break;
            }
        }
    }

    private boolean isReportAvailable() {
        return !FSString.isListEmpty(mReasonList);
    }

    @Override
    public boolean onLongClick(MultiBaseViewHolder helper, CommentDetailItemEntity data, int position) {
        return false;
    }

    /**
     * Whole-row taps do nothing; only child taps are handled.
     */
    @Override
    public void onClick(MultiBaseViewHolder helper, CommentDetailItemEntity data, int position) {

    }

    /**
     * This stores the reference without copying it.
     */
    public void setReasonList(List<CommentReasonListEntity.Reason> mReasonList) {
        this.mReasonList = mReasonList;
    }

    public void setCommentDetailListener(CommentDetailListener commentDetailListener) {
        this.mCommentDetailListener = commentDetailListener;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }
}
