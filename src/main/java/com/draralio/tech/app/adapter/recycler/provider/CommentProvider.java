/*
 * Binds one comment row in a multi-type list: avatar, name, text, like count and state, time, up
 * to two reply previews and a delete button. Each bind registers this provider again as the
 * adapter's child-click listener and marks six child views clickable. Taps on those views come
 * back through onItemChildClick, which looks up the item at that position and forwards it to the
 * CommentListener given to setCommentListener. Like and reply taps are also reported with the
 * adapter's page. Until a listener is set, child taps do nothing.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.BaseMultiItemAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.app.adapter.recycler.entity.CommentItemEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.tech.app.utils.ViewAttributeUtil;
import com.draralio.tech.app.utils.listener.CommentListener;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;

/**
 * Registered as view type 4 with item_comment; the adapter passed in supplies the page and holds
 * the item and child click listeners.
 */
@ItemProviderTag(layout = R.layout.item_comment, viewType = 4)
public class CommentProvider extends BaseItemProvider<CommentItemEntity, MultiBaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Null until setCommentListener is called, and while null every child tap is ignored.
     */
    private CommentListener mCommentListener;
    private BaseMultiItemAdapter mAdapter;

    public CommentProvider(BaseMultiItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void convert(MultiBaseViewHolder helper, CommentItemEntity data, int position) {
        // Runs on every bind, so a recycled holder always gets the clickable ids and the adapter
        // always ends up with this provider as its child-click listener.
        initListener(helper);
        updateView(helper, data.getVideoCommentEntity());
    }


    private void updateView(MultiBaseViewHolder viewHolder, VideoCommentEntity commentEntity) {
        // The holder keeps the page and comment id of the row it currently shows.
        viewHolder.setPage(mAdapter.getPage()).setCommentId(commentEntity.getComment_id());
        ImageLoader.loadCpRound(((ImageView) viewHolder.getView(R.id.iv_header)), commentEntity.getAvatar());
        viewHolder.setText(R.id.tv_name, commentEntity.getNickname());
        viewHolder.setText(R.id.tv_comment, commentEntity.getContent());

        viewHolder.setText(R.id.tv_like, String.valueOf(commentEntity.getLike_num()));
        // Both the selected state and the drawable follow isLike, so a liked comment shows
        // ic_liked in the selected state.
        ViewAttributeUtil.setIvSelect(((ImageView) viewHolder.getView(R.id.iv_like)), commentEntity.isLike(), commentEntity.isLike() ? R.drawable.ic_liked : R.drawable.ic_like);

        viewHolder.setText(R.id.tv_time, commentEntity.getCreate_time());
        // With no replies, setGone(false) hides the reply block and the button shows the plain
        // reply label. Otherwise the block is shown and the button carries the total from
        // getReply_num.
        if (FSString.isListEmpty(commentEntity.getReply())) {
            viewHolder.setGone(R.id.layout_reply, false);
            viewHolder.setText(R.id.btn_reply, R.string.reply_ta);
        } else {
            viewHolder.setGone(R.id.layout_reply, true);
            viewHolder.setText(R.id.btn_reply, String.format(viewHolder.itemView.getContext().getString(R.string.n_reply), commentEntity.getReply_num()));
            // The case follows the size of the loaded reply list, but the counts shown come from
            // getReply_num. For example, 3 or more loaded replies reach default: replies 0 and 1
            // are previewed and the see-all line appears. Each branch sets all three views,
            // because a recycled holder may still show another comment's previews.
            switch (commentEntity.getReply().size()) {
                case 1:
                    updateReply(viewHolder.itemView.getContext(), ((TextView) viewHolder.getView(R.id.tv_reply_1)), commentEntity.getReply().get(0));
                    visbleReply(viewHolder, View.VISIBLE, View.GONE, View.GONE);
                    break;
                case 2:
                    updateReply(viewHolder.itemView.getContext(), ((TextView) viewHolder.getView(R.id.tv_reply_1)), commentEntity.getReply().get(0));
                    updateReply(viewHolder.itemView.getContext(), ((TextView) viewHolder.getView(R.id.tv_reply_2)), commentEntity.getReply().get(1));
                    visbleReply(viewHolder, View.VISIBLE, View.VISIBLE, View.GONE);
                    break;
                default:
                    updateReply(viewHolder.itemView.getContext(), ((TextView) viewHolder.getView(R.id.tv_reply_1)), commentEntity.getReply().get(0));
                    updateReply(viewHolder.itemView.getContext(), ((TextView) viewHolder.getView(R.id.tv_reply_2)), commentEntity.getReply().get(1));
                    viewHolder.setText(R.id.tv_all_reply, String.format(viewHolder.itemView.getContext().getString(R.string.see_all_reply), commentEntity.getReply_num()));
                    visbleReply(viewHolder, View.VISIBLE, View.VISIBLE, View.VISIBLE);
            }
        }
        //未登录时隐藏删除按钮
        if(User.getInstance().getUser() == null)
            viewHolder.getView(R.id.btn_del).setVisibility(View.GONE);
        else
            viewHolder.getView(R.id.btn_del).setVisibility(commentEntity.isMine() ? View.VISIBLE : View.GONE);
    }

    private void updateReply(Context context, TextView replyView, CommentEntity commentEntity) {
        // A null reply leaves the text view with whatever it showed before.
        if (commentEntity == null)
            return;
        // Prefixes the reply content with the replier's nickname and ": ", styled with color_blue
        // by FSString.colorString.
        replyView.setText(FSString.colorString(context, commentEntity.getNickname() + ": ", R.color.color_blue, commentEntity.getContent()));
    }

    /**
     * The three arguments are View visibility constants for the first preview, the second preview
     * and the see-all line, in that order.
     */
    private void visbleReply(MultiBaseViewHolder viewHolder, int reply1, int reply2, int textView) {
        viewHolder.getView(R.id.tv_reply_1).setVisibility(reply1);
        viewHolder.getView(R.id.tv_reply_2).setVisibility(reply2);
        viewHolder.getView(R.id.tv_all_reply).setVisibility(textView);
    }

    private void initListener(MultiBaseViewHolder helper) {
        // The adapter holds one child-click listener, so this replaces any listener set earlier,
        // including one from another provider.
        mAdapter.setOnItemChildClickListener(this);
        helper
                .addOnClickListener(R.id.iv_header)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.layout_like)
                .addOnClickListener(R.id.btn_reply)
                .addOnClickListener(R.id.tv_all_reply)
                .addOnClickListener(R.id.btn_del);
    }


    /**
     * A tap on the whole row is passed to the adapter's item click listener, and only when one is
     * set.
     */
    @Override
    public void onClick(MultiBaseViewHolder helper, CommentItemEntity data, int position) {
        if (mAdapter.getOnItemClickListener() != null) {
            mAdapter.setOnItemClick(helper.itemView, position);
        }
    }


    @Override
    public boolean onLongClick(MultiBaseViewHolder helper, CommentItemEntity data, int position) {
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mCommentListener == null)
            return;
        // The position is resolved against the adapter that raised the click, and items that are
        // not CommentItemEntity are ignored.
        Object entity = adapter.getItem(position);
        if (entity instanceof CommentItemEntity) {
            VideoCommentEntity commentEntity = ((CommentItemEntity) entity).getVideoCommentEntity();
            switch (view.getId()) {
                // The avatar and the name both open the user detail.
                case R.id.iv_header:
                case R.id.tv_name:
                    mCommentListener.onUserDetail(commentEntity);
                    break;
                case R.id.layout_like:
                    mCommentListener.onLike(commentEntity, position);
                    // Like and reply taps also send a report action with the adapter's page, the
                    // video id, the comment id and an empty last argument. The all-reply and
                    // delete taps are not reported.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.LIKE_COMM.getName(),
                            mAdapter.getPage(), commentEntity.getVideoId(), commentEntity.getComment_id(), "");
                    break;
                case R.id.btn_reply:
                    mCommentListener.onReply(commentEntity, position);
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.REPLY_COMM.getName(),
                            mAdapter.getPage(), commentEntity.getVideoId(), commentEntity.getComment_id(), "");
                    break;
                case R.id.tv_all_reply:
                    mCommentListener.onAllReply(commentEntity, position);
                    break;
                case R.id.btn_del:
                    mCommentListener.onDel(commentEntity, position);
                    break;
            }
        }
    }

    /**
     * May be called before or after binding, since the listener is read only when a child tap
     * arrives.
     */
    public void setCommentListener(CommentListener commentListener) {
        this.mCommentListener = commentListener;
    }
}
