/*
 * Binds a MediaEntity into a related-video cell that shows its name and still image.
 * onCreateViewHolder inflates the cell and caches the title and still views. onBindViewHolder
 * fills those views and stores the entity on the public InnerViewHolder, where any code holding
 * the holder can read which media the row shows.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class RelateVideoViewHolder extends ItemViewHolder<MediaEntity,RelateVideoViewHolder.InnerViewHolder> {
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_media_relates_cell, parent, false);
        final InnerViewHolder holder = new InnerViewHolder(view);
        holder.mTitle = (TextView) view.findViewById(R.id.title);
        holder.mStill = (ImageView) view.findViewById(R.id.still);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position, MediaEntity item) {
        // A null item is skipped, leaving whatever the holder last showed.
        if (item == null) {
            return;
        }
        // The entity is stored on the holder so that it can be read back from the row later.
        holder.mMediaEntity = item;
        holder.mTitle.setText(item.getName());

        ImageLoader.load(holder.mStill, item.getStill());
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public ImageView mStill;
        public MediaEntity mMediaEntity;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
