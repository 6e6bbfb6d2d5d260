/*
 * Binds a header row from the comment inside a CommentItemEntity: avatar, name, text and time,
 * with reply hidden and report shown only when reasons are set. Each bind remembers the bound item
 * and installs this provider as the adapter's child-click listener, keeping the displaced
 * listener. Taps on any other item are forwarded to that listener, and taps on the remembered item
 * go to a CommentDetailListener.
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

/**
 * Rows with view type 6 use item_comment_header.
 */
@ItemProviderTag(layout = R.layout.item_comment_header, viewType = 6)
public class CommentHeaderProvider extends BaseItemProvider<CommentItemEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private BaseMultiItemAdapter mAdapter;
    private CommentDetailListener mCommentDetailListener;
    private List<CommentReasonListEntity.Reason> mReasonList;

    private String mVideoId;
    /**
     * This holds the item from the most recent bind. Taps count as header taps only when their
     * item is this exact object, so with several headers bound only the last one is handled here.
     */
    private CommentItemEntity mHeaderItem;
    private BaseQuickAdapter.OnItemChildClickListener mOtherListener;

    public CommentHeaderProvider(BaseMultiItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder helper, CommentItemEntity data, int position) {
        // It is stored before the listener setup so that onItemChildClick can recognise this row
        // by identity.
        mHeaderItem = data;
        initListener(helper);
        updateView(helper, data.getVideoCommentEntity());
    }

    private void initListener(BaseViewHolder helper) {
        // Takes over the adapter's child-click listener and forwards clicks on other rows to the
        // listener it replaced.
        BaseQuickAdapter.OnItemChildClickListener current = mAdapter.getOnItemChildClickListener();
        // Skipping the swap when this provider is already installed keeps mOtherListener pointing
        // at a different listener, never at itself.
        if (current != this) {
            mOtherListener = current;
            mAdapter.setOnItemChildClickListener(this);
        }
        // Only these four ids raise child clicks from this row.
        helper.addOnClickListener(R.id.iv_header)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.btn_reply)
                .addOnClickListener(R.id.btn_report);
    }

    private void updateView(BaseViewHolder helper, CommentEntity entity) {
        // No like count, like icon or delete button is bound on the header.
        ImageLoader.loadCpRound(helper.getView(R.id.iv_header), entity.getAvatar());
        helper.setText(R.id.tv_name, entity.getNickname());
        helper.setText(R.id.tv_comment, entity.getContent());
        helper.setText(R.id.tv_time, entity.getCreate_time());
        // Reply is hidden, and report follows the reason list as it stands at bind time.
        helper.setGone(R.id.btn_reply, false);
        helper.getView(R.id.btn_report).setVisibility(isReportAvailable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        // Identity, not type, decides here: other CommentItemEntity rows are forwarded too. With
        // no captured listener, every tap falls through to the handling below.
        if (object != mHeaderItem && mOtherListener != null) {
            mOtherListener.onItemChildClick(adapter, view, position);
            return;
        }
        // Header taps are dropped while no CommentDetailListener is set.
        if (mCommentDetailListener == null) return;
        if (object instanceof CommentItemEntity) {
            CommentEntity entity = ((CommentItemEntity) object).getVideoCommentEntity();
            switch (view.getId()) {
                case R.id.tv_name:
                case R.id.iv_header:
                    mCommentDetailListener.onUserDetail(entity);
                    break;
                case R.id.layout_like:
                    mCommentDetailListener.onLike(entity, position);
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.LIKE_COMM.getName(),
                            mAdapter.getPage(),
                            mVideoId,
                            entity.getComment_id(),
                            "");
                    break;
                case R.id.btn_reply:
                    mCommentDetailListener.onReply(entity, position);
                    // The report uses mVideoId, which is null unless setVideoId was called.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.REPLY_COMM.getName(),
                            mAdapter.getPage(),
                            mVideoId,
                            entity.getComment_id(),
                            "");
                    break;
                case R.id.btn_report:
                    // The full reason list is passed with the header comment's id.
                    mCommentDetailListener.onReport(mReasonList, entity.getComment_id());
                    break;
            }
        }
    }

    private boolean isReportAvailable() {
        return !FSString.isListEmpty(mReasonList);
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, CommentItemEntity data, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, CommentItemEntity data, int position) {

    }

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
