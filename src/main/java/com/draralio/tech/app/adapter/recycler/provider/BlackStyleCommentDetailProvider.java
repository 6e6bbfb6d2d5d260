/*
 * Binds CommentDetailItemEntity rows (view type 5) in a dark comment layout and handles taps on
 * their avatar, name, like, reply, report and delete views. On each bind it installs itself as the
 * adapter's single child-click listener and keeps whatever listener it displaced. It forwards taps
 * on CommentItemEntity rows to that earlier listener, so both row types can share one adapter.
 * Taps on its own rows go to a CommentDetailListener, and reply and like taps are also reported
 * with the adapter's page, the video id and the comment id.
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

@ItemProviderTag(layout = R.layout.item_black_style_comment, viewType = 5)
public class BlackStyleCommentDetailProvider extends BaseItemProvider<CommentDetailItemEntity, MultiBaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Reasons handed to onReport; it also decides whether the report button is shown at bind time.
     */
    private List<CommentReasonListEntity.Reason> mReasonList;
    private BaseMultiItemAdapter mAdapter;
    private String mVideoId;
    /**
     * The listener that was on the adapter before this provider took over; it may be null if none
     * was set.
     */
    private BaseQuickAdapter.OnItemChildClickListener mOtherListener;

    public BlackStyleCommentDetailProvider(BaseMultiItemAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void convert(MultiBaseViewHolder helper, CommentDetailItemEntity data, int position) {
        // Takes over the adapter's child-click listener and forwards clicks on the header row to
        // the listener it replaced.
        initListener(helper);
        updateView(helper, data.getCommentEntity());
    }

    private void initListener(MultiBaseViewHolder helper) {
        BaseQuickAdapter.OnItemChildClickListener current = mAdapter.getOnItemChildClickListener();
        // The identity check stops a later bind from storing this provider as its own previous
        // listener, which would make forwarding call itself endlessly.
        if (current != this) {
            mOtherListener = current;
            mAdapter.setOnItemChildClickListener(this);
        }
        // Every registered id is delivered to onItemChildClick along with the row position.
        helper.addOnClickListener(R.id.iv_header)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.layout_like)
                .addOnClickListener(R.id.btn_reply)
                .addOnClickListener(R.id.btn_report)
                .addOnClickListener(R.id.btn_del);
    }

    private void updateView(MultiBaseViewHolder helper, CommentEntity item) {
        helper.setPage(mAdapter.getPage())
                .setCommentId(item.getComment_id());
        ImageLoader.loadCpRound(((ImageView) helper.getView(R.id.iv_header)), item.getAvatar());
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_comment, item.getContent());
        // Appending an empty string turns the numeric count into text, so 12 becomes "12".
        helper.setText(R.id.tv_like, item.getLike_num() + "");
        // Both the selection state and the icon follow isLike, so a liked comment shows ic_liked
        // as selected.
        ViewAttributeUtil.setIvSelect(((ImageView) helper.getView(R.id.iv_like)), item.isLike(),
                item.isLike() ? R.drawable.ic_liked : R.drawable.ic_like);
        helper.setText(R.id.tv_time, item.getCreate_time());
        helper.setGone(R.id.btn_reply, false);
        helper.getView(R.id.btn_report).setVisibility(isReportAvailable() ? View.VISIBLE : View.GONE);

        // Without a signed-in user the delete button is always hidden; otherwise it shows only on
        // the user's own comments.
        if (null == User.getInstance().getUser()) {
            helper.getView(R.id.btn_del).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.btn_del).setVisibility(item.isMine() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives taps on this provider's rows; while it is null those taps are dropped, but
     * forwarding to the previous listener still happens first.
     */
    private CommentDetailListener mCommentDetailListener;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is looked up by position on the adapter that raised the click, so a row of any
        // type can arrive here.
        Object object = adapter.getItem(position);
        // With no previous listener, CommentItemEntity taps fall through and are then skipped by
        // the CommentDetailItemEntity check below.
        if (object instanceof CommentItemEntity && mOtherListener != null) {
            mOtherListener.onItemChildClick(adapter, view, position);
            return;
        }
        if (mCommentDetailListener == null) {
            return;
        }
        if (object instanceof CommentDetailItemEntity) {
            CommentDetailItemEntity entity = (CommentDetailItemEntity) object;
            CommentEntity item = entity.getCommentEntity();
            // Avatar and name share one action; ids not listed here do nothing.
            switch (view.getId()) {
                case R.id.iv_header:
                case R.id.tv_name:
                    mCommentDetailListener.onUserDetail(item);
                    break;
                case R.id.btn_reply:
                    mCommentDetailListener.onReply(item, position);
                    // The report goes out after the listener call and uses whatever video id
                    // setVideoId last stored.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.REPLY_COMM.getName(),
                            mAdapter.getPage(), mVideoId, item.getComment_id(), "");
                    break;
                case R.id.btn_del:
                    mCommentDetailListener.onDel(item, position);
                    break;
                case R.id.btn_report:
                    // Passes the same list that decided whether this button was shown.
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
        // The result is read only in updateView, so a reason list set later takes effect when rows
        // are bound again.
        return !FSString.isListEmpty(mReasonList);
    }

    public void setReasonList(List<CommentReasonListEntity.Reason> reasonList) {
        mReasonList = reasonList;
    }

    @Override
    public void onClick(MultiBaseViewHolder helper, CommentDetailItemEntity data, int position) {

    }

    @Override
    public boolean onLongClick(MultiBaseViewHolder helper, CommentDetailItemEntity data, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    public void setCommentDetailListener(CommentDetailListener commentDetailListener) {
        mCommentDetailListener = commentDetailListener;
    }

    /**
     * Used only in the reply and like reports; it does not change what is displayed.
     */
    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }
}
