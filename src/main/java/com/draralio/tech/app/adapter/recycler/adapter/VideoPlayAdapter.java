/*
 * Feeds a mixed list of MultiItemEntity rows into a multi-type list, picking the provider for each
 * row by the item type that the entity reports. init creates the comment provider, and
 * registerItemProvider then registers it along with five other providers. So init has to run
 * first, or a null provider would be registered and setCommentListener would fail. Attach and
 * detach callbacks go through the superclass first and then, if a listener has been set, on to
 * that listener.
 */
package com.draralio.tech.app.adapter.recycler.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.adapter.recycler.provider.CommentProvider;
import com.draralio.tech.app.adapter.recycler.provider.CommentTitleProvider;
import com.draralio.tech.app.adapter.recycler.provider.MediaDetailProvider;
import com.draralio.tech.app.adapter.recycler.provider.RelateAdProvider;
import com.draralio.tech.app.adapter.recycler.provider.RelateHorizonProvider;
import com.draralio.tech.app.adapter.recycler.provider.RelateMoreProvider;
import com.draralio.tech.app.utils.listener.CommentListener;
import com.draralio.tech.app.utils.listener.MultiViewWindowListener;

import java.util.List;

public class VideoPlayAdapter extends BaseMultiItemAdapter<MultiItemEntity, MultiBaseViewHolder> {

	private CommentProvider mCommentProvider;
	/**
	 * Public so outside code can reach the horizontal related-items provider; it stays null until
	 * registerItemProvider runs.
	 */
	public RelateHorizonProvider mRelatesProvider;
	private MultiViewWindowListener mOnViewWindowListener;

	public VideoPlayAdapter(List<MultiItemEntity> data) {
		super(data);
	}

	@Override
	protected int getViewType(MultiItemEntity multiItemEntity) {
		// The type comes straight from the entity, for example 9 for a RelateHorizonEntity or 1
		// for a MediaItemEntity.
		return multiItemEntity.getItemType();
	}

	@Override
	public void init() {
		mCommentProvider = new CommentProvider(this);
	}

	@Override
	public void registerItemProvider() {
		mRelatesProvider = new RelateHorizonProvider(this);
		mProviderDelegate.registerProvider(mRelatesProvider);
		mProviderDelegate.registerProvider(new MediaDetailProvider(this));
		mProviderDelegate.registerProvider(new RelateMoreProvider(this));
		mProviderDelegate.registerProvider(new CommentTitleProvider());
		mProviderDelegate.registerProvider(mCommentProvider);
		mProviderDelegate.registerProvider(new RelateAdProvider(this));
	}

	@Override
	public void onViewAttachedToWindow(MultiBaseViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		// The listener is optional; with none set, only the superclass handles the event.
		if (null != mOnViewWindowListener)
			mOnViewWindowListener.onViewAttachedToWindow(holder);
	}

	@Override
	public void onViewDetachedFromWindow(MultiBaseViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		if (null != mOnViewWindowListener)
			mOnViewWindowListener.onViewDetachedFromWindow(holder);
	}

	public void setOnViewWindowListener(MultiViewWindowListener onViewWindowListener) {
		mOnViewWindowListener = onViewWindowListener;
	}

	public void setCommentListener(CommentListener listener) {
		// Delegates to the provider built in init, so calling this before init throws.
		mCommentProvider.setCommentListener(listener);
	}

}
