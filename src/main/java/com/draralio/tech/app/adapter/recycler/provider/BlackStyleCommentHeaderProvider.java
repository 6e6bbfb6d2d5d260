/*
 * Binds the type-6 CommentItemEntity at the head of a comment thread, showing avatar, name, text
 * and time in a dark layout, and handles taps on its avatar, name, reply and report views. Like
 * the detail provider, it makes itself the adapter's child-click listener on bind. It decides
 * ownership by identity: only the row last bound here is handled locally, and every other row goes
 * to the listener it displaced. Handled taps reach a CommentDetailListener, and reply and like
 * actions are also reported with the page, video id and comment id.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.BaseMultiItemAdapter;
import com.draralio.tech.app.adapter.recycler.entity.CommentItemEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.app.utils.listener.CommentDetailListener;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.List;

@ItemProviderTag(layout = R.layout.item_black_style_comment_header, viewType = 6)
public class BlackStyleCommentHeaderProvider extends BaseItemProvider<CommentItemEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private String mVideoId;
    private List<CommentReasonListEntity.Reason> mReasonList;
    private BaseMultiItemAdapter mAdapter;
    /**
     * Replaced on every bind, so if several rows used this provider, only the most recently bound
     * one would be handled here.
     */
    private CommentItemEntity mHeaderItem;
    private BaseQuickAdapter.OnItemChildClickListener mOtherListener;

    public BlackStyleCommentHeaderProvider(BaseMultiItemAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder helper, CommentItemEntity data, int position) {
        // This takes over the adapter's child-click listener and forwards clicks on other rows
        // to the listener it replaced.
        mHeaderItem = data;
        initListener(helper);
        updateView(helper, data.getVideoCommentEntity());
    }

    private void initListener(BaseViewHolder helper) {
        BaseQuickAdapter.OnItemChildClickListener current = mAdapter.getOnItemChildClickListener();
        // Without this identity check, a second bind would save this provider as its own previous
        // listener and forwarding would loop.
        if (current != this) {
            mOtherListener = current;
            mAdapter.setOnItemChildClickListener(this);
        }
        helper.addOnClickListener(R.id.iv_header)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.btn_reply)
                .addOnClickListener(R.id.btn_report);
    }

    private void updateView(BaseViewHolder helper, CommentEntity item) {
        ImageLoader.loadCpRound(((ImageView) helper.getView(R.id.iv_header)), item.getAvatar());
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_comment, item.getContent());
        helper.setText(R.id.tv_time, item.getCreate_time());
        // BaseViewHolder.setGone shows the view only when passed true, so false hides the reply
        // button.
        helper.setGone(R.id.btn_reply, false);
        helper.getView(R.id.btn_report).setVisibility(isReportAvailable() ? View.VISIBLE : View.GONE);
    }

    private CommentDetailListener mCommentDetailListener;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        // Any other row, detail rows included, goes to the previous listener when one exists; with
        // none, it continues here, but only CommentItemEntity rows are acted on.
        if (object != mHeaderItem && mOtherListener != null) {
            mOtherListener.onItemChildClick(adapter, view, position);
            return;
        }
        // Without a detail listener the header's own taps are dropped.
        if (mCommentDetailListener == null) {
            return;
        }
        if (object instanceof CommentItemEntity) {
            CommentItemEntity entity = (CommentItemEntity) object;
            // The stored VideoCommentEntity is used through its CommentEntity type, the same type
            // the detail provider works with.
            CommentEntity item = entity.getVideoCommentEntity();
            switch (view.getId()) {
                case R.id.iv_header:
                case R.id.tv_name:
                    mCommentDetailListener.onUserDetail(item);
                    break;
                case R.id.btn_reply:
                    mCommentDetailListener.onReply(item, position);
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.REPLY_COMM.getName(),
                            mAdapter.getPage(), mVideoId, item.getComment_id(), "");
                    break;
                case R.id.btn_report:
                    // Passes the same reason list that decided whether the report button is
                    // visible.
                    mCommentDetailListener.onReport(mReasonList, item.getComment_id());
                    break;
                case R.id.layout_like:
                    mCommentDetailListener.onLike(item, position);
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.LIKE_COMM.getName(),
                            mAdapter.getPage(), mVideoId, item.getComment_id(), "");
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isReportAvailable() {
        // Read only during binding, so later changes to the list appear only after a rebind.
        return !FSString.isListEmpty(mReasonList);
    }

    public void setReasonList(List<CommentReasonListEntity.Reason> reasonList) {
        mReasonList = reasonList;
    }

    @Override
    public void onClick(BaseViewHolder helper, CommentItemEntity data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, CommentItemEntity data, int position) {
        return false;
    }

    public void setCommentDetailListener(CommentDetailListener commentDetailListener) {
        // Can be set before or after binding, because it is read only when a tap arrives.
        mCommentDetailListener = commentDetailListener;
    }

    public void setVideoId(String videoId) {
        // Used only in the reply and like reports, never for display.
        mVideoId = videoId;
    }
}
