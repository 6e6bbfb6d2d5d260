/*
 * Wraps one video comment as a list row whose item type defaults to 4. The type can be set at
 * construction or later, so the same comment data can be drawn by different providers.
 */
package com.draralio.tech.app.adapter.recycler.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;

public class CommentItemEntity implements MultiItemEntity {

	private VideoCommentEntity videoCommentEntity;
	private int mItemType = 4;

	public CommentItemEntity(VideoCommentEntity videoCommentEntity) {
		// Chains to the two-argument constructor with the default type 4.
		this(videoCommentEntity, 4);
	}

	public CommentItemEntity(VideoCommentEntity videoCommentEntity, int itemType) {
		this.videoCommentEntity = videoCommentEntity;
		mItemType = itemType;
	}

	@Override
	public int getItemType() {
		return mItemType;
	}

	public VideoCommentEntity getVideoCommentEntity() {
		return videoCommentEntity;
	}

	public void setVideoCommentEntity(VideoCommentEntity videoCommentEntity) {
		this.videoCommentEntity = videoCommentEntity;
	}

	/**
	 * The value is what getItemType returns for provider lookup; for example, 6 matches the view
	 * type of BlackStyleCommentHeaderProvider.
	 */
	public void setItemType(int mItemType) {
		this.mItemType = mItemType;
	}

}
