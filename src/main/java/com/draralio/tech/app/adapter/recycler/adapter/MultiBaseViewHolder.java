/*
 * View holder for the multi-type lists. Besides its views, it carries the media entity, ad entity,
 * page name and comment id of the row it shows. It exposes an id and the page through
 * ViewPropertyHolder. The setters for media, ad and page return the holder, so calls can be
 * chained.
 */
package com.draralio.tech.app.adapter.recycler.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.tech.app.adapter.viewholder.ViewPropertyHolder;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class MultiBaseViewHolder extends BaseViewHolder implements ViewPropertyHolder {

    private MediaEntity mediaEntity;
    private AdEntity mAdEntity;
    private String page;
    private String commentId;

    public MultiBaseViewHolder(View itemView) {
        super(itemView);
    }

    public MultiBaseViewHolder setMediaEntity(MediaEntity entity) {
        mediaEntity = entity;
        return this;
    }

    public MultiBaseViewHolder setAdEntity(AdEntity entity) {
        mAdEntity = entity;
        return this;
    }

    public AdEntity getAdEntity() {
        return mAdEntity;
    }

    public MediaEntity getMediaEntity() {
        return mediaEntity;
    }

    /**
     * This page belongs to the holder and is separate from the adapter's own page.
     */
    public MultiBaseViewHolder setPage(String page) {
        this.page = page;
        return this;
    }

    @Override
    public String getId() {
        if (mediaEntity != null) {
            // Joins id, log_id and inserted with colons. For example, id "7", log_id "x" and
            // inserted "1" give "7:x:1". A null part appears as the text "null".
            return mediaEntity.getId() + ":" + mediaEntity.getLog_id() + ":" + mediaEntity.getInserted();
        }
        // Returns null when no media entity has been set on this holder.
        return null;
    }

    @Override
    public String getPage() {
        return page;
    }

    public String getCommentId() {
        return commentId;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
