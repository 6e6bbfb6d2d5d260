/*
 * Binds one comment row from the VideoCommentEntity inside a CommentItemEntity: avatar, name,
 * text, like count and icon, time, up to two inline reply previews, a "see all" link and a delete
 * button. Taps on its avatar, name, like area, reply button, link and delete button become calls
 * on a CommentListener. Every bind registers those child views and installs this provider as the
 * adapter's child-click listener, so child taps from any row of that adapter arrive at
 * onItemChildClick. Like and reply taps are also reported through ReportUtil with the adapter's
 * page.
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
 * The tag pairs layout item_black_style_comment with view type 4 in the multi-item adapter.
 */
@ItemProviderTag(layout = R.layout.item_black_style_comment, viewType = 4)
public class BlackStyleCommentProvider extends BaseItemProvider<CommentItemEntity, MultiBaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The shared adapter supplies the page for the holder and for reports, and it receives this
     * provider as its child-click listener.
     */
    private BaseMultiItemAdapter mAdapter;
    /**
     * This stays null until setCommentListener is called, and every child tap is dropped while it
     * is null.
     */
    private CommentListener mCommentListener;

    public BlackStyleCommentProvider(BaseMultiItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void convert(MultiBaseViewHolder helper, CommentItemEntity data, int position) {
        // This runs on every bind, so binding any row of this type makes this provider the
        // adapter's child-click listener again.
        initListener(helper);
        updateView(helper, data.getVideoCommentEntity());

    }

    private void updateView(MultiBaseViewHolder helper, VideoCommentEntity entity) {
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
        ViewAttributeUtil.setIvSelect(likeView,liked,liked?R.drawable.ic_black_style_liked:R.drawable.ic_like);
        helper.setText(R.id.tv_time, entity.getCreate_time());
        //回复内容数据
        if (FSString.isListEmpty(entity.getReply())) {//如果回复为空
            helper.setGone(R.id.layout_reply, false);
            helper.setText(R.id.btn_reply, R.string.reply_ta);
        } else {
            helper.setGone(R.id.layout_reply, true);
            String replyBtnText = String.format(helper.itemView.getContext().getString(R.string.n_reply), entity.getReply_num());
            helper.setText(R.id.btn_reply, replyBtnText);
            // The number of previews picks the layout: 1 fills tv_reply_1 only, and 2 fills both
            // lines. Any other size fills both lines and adds tv_all_reply built from
            // getReply_num(). For example, three previews with reply_num 15 show two lines plus a
            // link formatted with 15.
            switch (entity.getReply().size()) {
                //回复的不足两条
                case 1:
                    updateReply(helper.itemView.getContext(), helper.getView(R.id.tv_reply_1), entity.getReply().get(0));
                    visbleReply(helper, View.GONE, View.GONE);
                    break;
                case 2:
                    updateReply(helper.itemView.getContext(), helper.getView(R.id.tv_reply_1), entity.getReply().get(0));
                    updateReply(helper.itemView.getContext(), helper.getView(R.id.tv_reply_2), entity.getReply().get(1));
                    visbleReply(helper, View.GONE, View.VISIBLE);
                    break;
                default:
                    updateReply(helper.itemView.getContext(), helper.getView(R.id.tv_reply_1), entity.getReply().get(0));
                    updateReply(helper.itemView.getContext(), helper.getView(R.id.tv_reply_2), entity.getReply().get(1));
                    helper.setText(R.id.tv_all_reply, String.format(helper.itemView.getContext().getString(R.string.see_all_reply), entity.getReply_num()));
                    visbleReply(helper, View.VISIBLE, View.VISIBLE);
            }
        }
        //如果为当前用户 显示删除按钮
        if (User.getInstance().getUser() == null) {
            helper.getView(R.id.btn_del).setVisibility(View.GONE);
        } else {
            // When there is a current user, the delete button shows only on comments whose
            // isMine() is true.
            int visible = entity.isMine() ? View.VISIBLE : View.GONE;
            helper.getView(R.id.btn_del).setVisibility(visible);
        }

    }

    /**
     * The reply is drawn as "nickname: " in color_blue followed by its content. A null reply
     * returns early and leaves the view's earlier text in place.
     */
    private void updateReply(Context context, TextView textView, CommentEntity entity) {
        if (entity == null) return;
        String temp = entity.getNickname() + ": ";
        textView.setText(FSString.colorString(context, temp, R.color.color_blue, entity.getContent()));
    }

    /**
     * tv_reply_1 is always made visible. The second and all arguments set tv_reply_2 and
     * tv_all_reply, so (GONE, VISIBLE) shows two lines with no link.
     */
    private void visbleReply(MultiBaseViewHolder helper, int all, int second) {
        helper.getView(R.id.tv_reply_1).setVisibility(View.VISIBLE);
        helper.getView(R.id.tv_reply_2).setVisibility(second);
        helper.getView(R.id.tv_all_reply).setVisibility(all);
    }

    private void initListener(MultiBaseViewHolder helper) {
        // This overwrites whatever child-click listener the adapter held, and that listener no
        // longer receives child taps.
        mAdapter.setOnItemChildClickListener(this);
        // Only these six ids raise child clicks from this row, and each one has a case in
        // onItemChildClick.
        helper.addOnClickListener(R.id.iv_header)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.layout_like)
                .addOnClickListener(R.id.btn_reply)
                .addOnClickListener(R.id.tv_all_reply)
                .addOnClickListener(R.id.btn_del);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mCommentListener == null) return;
        // The item may belong to another provider's row; anything that is not a CommentItemEntity
        // is ignored.
        Object object = adapter.getItem(position);
        if (object instanceof CommentItemEntity) {
            VideoCommentEntity entity = ((CommentItemEntity) object).getVideoCommentEntity();
            switch (view.getId()) {
                case R.id.btn_del:
                    mCommentListener.onDel(entity, position);
                    break;
                case R.id.btn_reply:
                    mCommentListener.onReply(entity, position);
                    // Reporting happens after the listener call and uses the comment's own video
                    // id and comment id, with an empty final argument.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.REPLY_COMM.getName(),
                            mAdapter.getPage(),
                            entity.getVideoId(),
                            entity.getComment_id(),
                            "");
                    break;
                case R.id.tv_name:
                case R.id.iv_header:
                    mCommentListener.onUserDetail(entity);
                    break;
                case R.id.layout_like:
                    mCommentListener.onLike(entity, position);
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.LIKE_COMM.getName(),
                            mAdapter.getPage(),
                            entity.getVideoId(),
                            entity.getComment_id(),
                            "");
                    break;
                case R.id.tv_all_reply:
                    mCommentListener.onAllReply(entity, position);
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(MultiBaseViewHolder helper, CommentItemEntity data, int position) {
        // Returning false leaves long presses unconsumed here.
        return false;
    }

    @Override
    public void onClick(MultiBaseViewHolder helper, CommentItemEntity data, int position) {
        // Whole-row taps go to the adapter's item-click handling, but only when an item click
        // listener is set.
        if (mAdapter.getOnItemClickListener() != null) {
            mAdapter.setOnItemClick(helper.itemView, position);
        }
    }

    /**
     * The field is read on each tap, so a listener set later takes effect at once.
     */
    public void setCommentListener(CommentListener commentListener) {
        this.mCommentListener = commentListener;
    }
}
