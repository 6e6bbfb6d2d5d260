/*
 * Multi-type adapter for a comment detail screen. It registers a CommentHeaderProvider, a
 * CommentDetailTitleProvider and a CommentDetailProvider, in that order. Each item's getItemType
 * selects its provider. The header and detail providers get this adapter as their owner. The
 * setters forward listeners, the video id and the reason list to them, and attach and detach
 * events are relayed to an optional MultiViewWindowListener.
 */
package com.draralio.tech.app.adapter.recycler.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.adapter.recycler.provider.CommentDetailProvider;
import com.draralio.tech.app.adapter.recycler.provider.CommentDetailTitleProvider;
import com.draralio.tech.app.adapter.recycler.provider.CommentHeaderProvider;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.app.utils.listener.CommentDetailListener;
import com.draralio.tech.app.utils.listener.MultiViewWindowListener;

import java.util.List;

public class CommentDetailAdapter extends BaseMultiItemAdapter<MultiItemEntity, MultiBaseViewHolder> implements MultiViewWindowListener {

    /**
     * Created in init() while the super constructor is still running. Adding an initializer to any
     * of these fields would reset it once init() had returned.
     */
    private CommentHeaderProvider mCommentHeaderProvider;
    private CommentDetailTitleProvider mCommentDetailTitleProvider;
    private CommentDetailProvider mCommentDetailProvider;
    private MultiViewWindowListener mOnViewWindowListener;

    public CommentDetailAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    @Override
    protected int getViewType(MultiItemEntity item) {
        return item.getItemType();
    }

    @Override
    public void init() {
        mCommentHeaderProvider = new CommentHeaderProvider(this);
        mCommentDetailTitleProvider = new CommentDetailTitleProvider();
        mCommentDetailProvider = new CommentDetailProvider(this);
    }

    @Override
    public void registerItemProvider() {
        // Registration order here is header, then title, then detail.
        mProviderDelegate.registerProvider(mCommentHeaderProvider);
        mProviderDelegate.registerProvider(mCommentDetailTitleProvider);
        mProviderDelegate.registerProvider(mCommentDetailProvider);
    }

    /**
     * Sets the listener for detail rows; header rows use the one from setCommentHeaderListener.
     */
    public void setCommentDetailListener(CommentDetailListener listener) {
        mCommentDetailProvider.setCommentDetailListener(listener);
    }

    public void setCommentHeaderListener(CommentDetailListener listener) {
        mCommentHeaderProvider.setCommentDetailListener(listener);
    }

    /**
     * Only CommentDetailProvider receives the video id.
     */
    public void setVideoId(String videoId) {
        mCommentDetailProvider.setVideoId(videoId);
    }

    public void setReasonList(List<CommentReasonListEntity.Reason> reasonList) {
        // Both providers share one list reference.
        mCommentDetailProvider.setReasonList(reasonList);
        mCommentHeaderProvider.setReasonList(reasonList);
    }

    @Override
    public void onViewAttachedToWindow(MultiBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Called after super, so the library's attach handling always runs first.
        if (mOnViewWindowListener != null) {
            mOnViewWindowListener.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(MultiBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mOnViewWindowListener != null) {
            mOnViewWindowListener.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Replaces any earlier listener; null stops relaying.
     */
    public void setOnViewWindowListener(MultiViewWindowListener onViewWindowListener) {
        mOnViewWindowListener = onViewWindowListener;
    }
}
