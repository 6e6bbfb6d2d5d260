/*
 * Multi-type adapter for answer comments that registers a CommentTitleProvider and then a
 * CommentProvider. Each item's getItemType decides which provider renders it. The CommentProvider
 * is built in init(), which the base constructor calls before finishInitialize, so it exists
 * before registerItemProvider and setCommentListener use it. Attach and detach events run the
 * library's handling first and then go to an optional MultiViewWindowListener.
 */
package com.draralio.tech.app.adapter.recycler.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.adapter.recycler.provider.CommentProvider;
import com.draralio.tech.app.adapter.recycler.provider.CommentTitleProvider;
import com.draralio.tech.app.utils.listener.CommentListener;
import com.draralio.tech.app.utils.listener.MultiViewWindowListener;

import java.util.List;

public class AnswerDetailAdapter extends BaseMultiItemAdapter<MultiItemEntity, MultiBaseViewHolder> {

    /**
     * Assigned inside init(), which runs during the super constructor. Giving this field an
     * initializer would reset it to that value after init() had run.
     */
    private CommentProvider mCommentProvider;
    private MultiViewWindowListener mOnViewWindowListener;

    public AnswerDetailAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    @Override
    public void init() {
        // The provider is given this adapter as its owner.
        mCommentProvider = new CommentProvider(this);
    }

    @Override
    protected int getViewType(MultiItemEntity item) {
        return item.getItemType();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new CommentTitleProvider());
        mProviderDelegate.registerProvider(mCommentProvider);
    }

    @Override
    public void onViewAttachedToWindow(MultiBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The listener is optional; without one, only the library's attach handling runs.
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

    public void setOnViewWindowListener(MultiViewWindowListener onViewWindowListener) {
        mOnViewWindowListener = onViewWindowListener;
    }

    public void setCommentListener(CommentListener listener) {
        // The listener is stored in the provider, not in this adapter.
        mCommentProvider.setCommentListener(listener);
    }
}
