/*
 * Binds a video comment row. It shows the avatar, name, content, like count and state, time, up to
 * two reply previews with a see-all link, and a delete button shown only on the logged-in user's
 * own comments. Each bind creates one ItemClick holding the entity and bind position and attaches
 * it to six views. ItemClick dispatches by view id to the CommentListener and reports like and
 * reply actions under the page name given to the constructor. setCommentListener must be called
 * before any click, because ItemClick calls the listener without a null check.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.tech.app.utils.ViewAttributeUtil;
import com.draralio.tech.app.utils.listener.CommentListener;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;

public class CommentViewHolder extends ItemViewHolder<VideoCommentEntity, CommentViewHolder.InnerViewHolder> {


    /**
     * Set through setCommentListener. It is dereferenced on every handled click without a null
     * check.
     */
    private CommentListener mCommentListener;
    /**
     * Page name passed as the page argument of the like and reply reports.
     */
    private String mPage;

    public CommentViewHolder(String pageName) {
        mPage = pageName;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_comment, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, VideoCommentEntity item) {

        ImageLoader.loadCpRound(holder.mHeaderIv, item.getAvatar());
        holder.mNameTv.setText(item.getNickname());
        holder.mCommentTv.setText(item.getContent());
        holder.mLikeTv.setText(String.valueOf(item.getLike_num()));
        ViewAttributeUtil.setIvSelect(holder.mLikeIv, item.isLike(), item.isLike() ? R.drawable.ic_liked : R.drawable.ic_like);
        // A fresh listener per bind captures the position at bind time. If items move without a
        // rebind, callbacks receive the old position.
        ItemClick itemClick = new ItemClick(item, position);
        holder.mTimeTv.setText(item.getCreate_time());

        // There are three reply cases. A zero reply_num hides the reply block and shows the
        // reply_ta label. A nonzero count with a non-empty preview list shows the previews and the
        // count. A nonzero count with no previews hides the block but still shows the count on the
        // reply button.
        if (item.getReply_num() == 0) {
            holder.mReplyLayout.setVisibility(View.GONE);
            holder.mReplyBtn.setText(R.string.reply_ta);
        } else if (item.getReply() != null && item.getReply().size() > 0) {
            holder.mReplyLayout.setVisibility(View.VISIBLE);
            holder.mReplyBtn.setText(String.format(holder.itemView.getContext().getString(R.string.n_reply), item.getReply_num()));

            // One preview shows one line and two previews show two lines. Three or more show only
            // the first two plus the see-all link with the total. For example, reply_num 5 with
            // three previews shows two lines and see_all_reply formatted with 5.
            switch (item.getReply().size()) {
                case 1:
                    updateReply(holder.itemView.getContext(), holder.mReplyOne, item.getReply().get(0));
                    visibleReply(holder, View.VISIBLE, View.GONE, View.GONE);
                    break;
                case 2:
                    updateReply(holder.itemView.getContext(), holder.mReplyOne, item.getReply().get(0));
                    updateReply(holder.itemView.getContext(), holder.mReplyTwo, item.getReply().get(1));
                    visibleReply(holder, View.VISIBLE, View.VISIBLE, View.GONE);
                    break;
                default:
                    updateReply(holder.itemView.getContext(), holder.mReplyOne, item.getReply().get(0));
                    updateReply(holder.itemView.getContext(), holder.mReplyTwo, item.getReply().get(1));
                    holder.mAllReplyTv.setText(String.format(holder.itemView.getContext().getString(R.string.see_all_reply), item.getReply_num()));
                    visibleReply(holder, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                    break;
            }

        } else {
            holder.mReplyLayout.setVisibility(View.GONE);
            holder.mReplyBtn.setText(String.format(holder.itemView.getContext().getString(R.string.n_reply), item.getReply_num()));
        }

        // Listeners are attached even to views hidden above, so a later rebind that shows them
        // needs no extra wiring.
        holder.mAllReplyTv.setOnClickListener(itemClick);
        holder.mHeaderIv.setOnClickListener(itemClick);
        holder.mNameTv.setOnClickListener(itemClick);
        holder.mLikeLayout.setOnClickListener(itemClick);
        holder.mReplyBtn.setOnClickListener(itemClick);
        holder.mDelBtn.setOnClickListener(itemClick);

        // With no logged-in user the delete button is always hidden. Otherwise isMine decides its
        // visibility.
        if(User.getInstance().getUser() == null){
            holder.mDelBtn.setVisibility(View.GONE);
        } else {
            holder.mDelBtn.setVisibility(item.isMine() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null reply returns without touching the view, so it keeps the previous text. Otherwise
     * FSString.colorString colors the nickname and ": " with color_blue, followed by the content.
     */
    private void updateReply(Context context, TextView textView, CommentEntity entity) {
        if (entity == null) {
            return;
        }
        textView.setText(FSString.colorString(context, entity.getNickname() + ": ", R.color.color_blue, entity.getContent()));
    }

    /**
     * The three arguments map in order to the first preview, the second preview and the see-all
     * link.
     */
    private void visibleReply(InnerViewHolder holder, int visibility1, int visibility2, int visibility3) {
        holder.mReplyOne.setVisibility(visibility1);
        holder.mReplyTwo.setVisibility(visibility2);
        holder.mAllReplyTv.setVisibility(visibility3);
    }


    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public ImageView mHeaderIv;
        public TextView mNameTv;
        public TextView mCommentTv;
        public LinearLayout mLikeLayout;
        public TextView mLikeTv;
        public ImageView mLikeIv;
        public LinearLayout mDescLayout;
        public TextView mTimeTv;
        public TextView mReplyBtn;
        public TextView mReportBtn;
        public TextView mDelBtn;
        public LinearLayout mReplyLayout;
        public TextView mReplyOne;
        public TextView mReplyTwo;
        public TextView mAllReplyTv;

        /**
         * All views are looked up once here, so binds only set their contents.
         */
        public InnerViewHolder(View itemView) {
            super(itemView);

            mHeaderIv = (ImageView) itemView.findViewById(R.id.iv_header);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
            mCommentTv = (TextView) itemView.findViewById(R.id.tv_comment);
            mLikeLayout = (LinearLayout) itemView.findViewById(R.id.layout_like);
            mLikeTv = (TextView) itemView.findViewById(R.id.tv_like);
            mLikeIv = (ImageView) itemView.findViewById(R.id.iv_like);
            mDescLayout = (LinearLayout) itemView.findViewById(R.id.layout_desc);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_time);
            mReplyBtn = (TextView) itemView.findViewById(R.id.btn_reply);
            mReportBtn = (TextView) itemView.findViewById(R.id.btn_report);
            mDelBtn = (TextView) itemView.findViewById(R.id.btn_del);
            mReplyLayout = (LinearLayout) itemView.findViewById(R.id.layout_reply);
            mReplyOne = (TextView) itemView.findViewById(R.id.tv_reply_1);
            mReplyTwo = (TextView) itemView.findViewById(R.id.tv_reply_2);
            mAllReplyTv = (TextView) itemView.findViewById(R.id.tv_all_reply);

        }
    }

    /**
     * Click handler holding one comment and its bind position. It routes each click to the
     * matching CommentListener callback by the clicked view's id.
     */
    class ItemClick implements View.OnClickListener {

        private VideoCommentEntity mEntity;
        private int mPosition;

        public ItemClick(VideoCommentEntity entity, int position) {
            mEntity = entity;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Ids not listed fall through and do nothing.
            switch (v.getId()) {
                case R.id.iv_header:
                case R.id.tv_name:
                    //用户资料
                    mCommentListener.onUserDetail(mEntity);
                    break;
                case R.id.layout_like:
                    mCommentListener.onLike(mEntity, mPosition);
                    // Reported after the listener call, with the video id and comment id and an
                    // empty final argument.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.LIKE_COMM.getName(), mPage, mEntity.getVideoId(), mEntity.getComment_id(), "");
                    break;
                case R.id.btn_del:
                    // Deleting is forwarded to the listener but not reported.
                    mCommentListener.onDel(mEntity, mPosition);
                    break;
                case R.id.btn_reply:
                    mCommentListener.onReply(mEntity, mPosition);
                    // Reply taps are reported like likes. Opening all replies is not reported.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.REPLY_COMM.getName(), mPage, mEntity.getVideoId(), mEntity.getComment_id(), "");
                    break;
                case R.id.tv_all_reply:
                    mCommentListener.onAllReply(mEntity, mPosition);
                    break;
            }

        }
    }

    /**
     * Must be set before the first click, since ItemClick does not check for null.
     */
    public void setCommentListener(CommentListener listener) {
        mCommentListener = listener;
    }

}
