/*
 * Multi-type adapter with a single registered BlackStyleCommentProvider, built in init(). Each
 * item's getItemType is used as its view type. setCommentListener forwards the listener to that
 * provider.
 */
package com.draralio.tech.app.adapter.recycler.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.adapter.recycler.provider.BlackStyleCommentProvider;
import com.draralio.tech.app.utils.listener.CommentListener;

import java.util.List;

public class BlackStyleCommentAdapter extends BaseMultiItemAdapter<MultiItemEntity, MultiBaseViewHolder> {

    /**
     * Set in init() during the super constructor, so it must keep having no initializer, which
     * would reset it.
     */
    private BlackStyleCommentProvider mCommentProvider;

    public BlackStyleCommentAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    @Override
    public void init() {
        mCommentProvider = new BlackStyleCommentProvider(this);
    }

    @Override
    protected int getViewType(MultiItemEntity item) {
        return item.getItemType();
    }

    @Override
    public void registerItemProvider() {
        // This is the only provider, so every item's getItemType has to match the type it handles.
        mProviderDelegate.registerProvider(mCommentProvider);
    }

    public void setCommentListener(CommentListener listener) {
        mCommentProvider.setCommentListener(listener);
    }

}
