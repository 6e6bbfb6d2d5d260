/*
 * Multi-type adapter for a comment detail screen in black style. It registers a header provider, a
 * detail-title provider and a detail provider, in that order, and each item's getItemType chooses
 * among them. The header and detail providers are built with this adapter as their owner; the
 * title provider takes no arguments. The setters pass listeners, the video id and the reason list
 * on to those providers. Attach and detach events go through the library first and then to an
 * optional MultiViewWindowListener.
 */
package com.draralio.tech.app.adapter.recycler.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.adapter.recycler.provider.BlackStyleCommentDetailProvider;
import com.draralio.tech.app.adapter.recycler.provider.BlackStyleCommentDetailTitleProvider;
import com.draralio.tech.app.adapter.recycler.provider.BlackStyleCommentHeaderProvider;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.app.utils.listener.CommentDetailListener;
import com.draralio.tech.app.utils.listener.MultiViewWindowListener;

import java.util.List;

public class BlackStyleCommentDetailAdapter extends BaseMultiItemAdapter<MultiItemEntity, MultiBaseViewHolder> implements MultiViewWindowListener {

    /**
     * All three fields are set in init(), which the base constructor calls. None may have an
     * initializer, or it would reset the field after init() runs.
     */
    private BlackStyleCommentHeaderProvider mCommentHeaderProvider;
    private BlackStyleCommentDetailTitleProvider mCommentDetailTitleProvider;
    private BlackStyleCommentDetailProvider mCommentDetailProvider;
    private MultiViewWindowListener mOnViewWindowListener;

    public BlackStyleCommentDetailAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    @Override
    protected int getViewType(MultiItemEntity item) {
        return item.getItemType();
    }

    @Override
    public void init() {
        mCommentHeaderProvider = new BlackStyleCommentHeaderProvider(this);
        mCommentDetailTitleProvider = new BlackStyleCommentDetailTitleProvider();
        mCommentDetailProvider = new BlackStyleCommentDetailProvider(this);
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(mCommentHeaderProvider);
        mProviderDelegate.registerProvider(mCommentDetailTitleProvider);
        mProviderDelegate.registerProvider(mCommentDetailProvider);
    }

    /**
     * Only detail rows get this listener; header rows take a separate one through
     * setCommentHeaderListener, and the two may differ.
     */
    public void setCommentDetailListener(CommentDetailListener listener) {
        mCommentDetailProvider.setCommentDetailListener(listener);
    }

    public void setCommentHeaderListener(CommentDetailListener listener) {
        mCommentHeaderProvider.setCommentDetailListener(listener);
    }

    /**
     * Only the detail provider receives the video id.
     */
    public void setVideoId(String videoId) {
        mCommentDetailProvider.setVideoId(videoId);
    }

    public void setReasonList(List<CommentReasonListEntity.Reason> reasonList) {
        // The same list reference goes to both the detail and header providers.
        mCommentDetailProvider.setReasonList(reasonList);
        mCommentHeaderProvider.setReasonList(reasonList);
    }

    @Override
    public void onViewAttachedToWindow(MultiBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Relays only after super has run the library's own handling.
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
     * Replaces any earlier listener; null turns relaying off.
     */
    public void setOnViewWindowListener(MultiViewWindowListener onViewWindowListener) {
        mOnViewWindowListener = onViewWindowListener;
    }
}
