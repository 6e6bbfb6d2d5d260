/*
 * Binds one album episode to a row in the recommended list. The row shows the still as a
 * thumbnail, the serial text, the title and a play count formatted by FSString.vvLetter.
 * onCreateViewHolder inflates item_long_video_album, and InnerViewHolder caches its child views.
 * onBindViewHolder fills those views and stores the entity on the holder. The playing episode gets
 * a visible cover and highlight colours. InnerViewHolder.setPlayingStatus repeats that styling so
 * a caller can change it without a full rebind.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.media.LongVideoAlbumEntity;

/**
 * 精品推荐
 */
public class AlbumViewHolder extends ItemViewHolder<LongVideoAlbumEntity.AlbumEpisode, AlbumViewHolder.InnerViewHolder> {

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the returned row itself.
     */
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_long_video_album, parent, false);
        return new InnerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, final LongVideoAlbumEntity.AlbumEpisode entity) {
        holder.mCoverLayout.setVisibility(View.GONE);
        // Keeps the bound episode on the holder, so code that has only the holder can tell which
        // episode the row shows.
        holder.mAlbumEpisode = entity;
        ImageLoader.load(holder.mThumbnailIv, entity.getStill());
        holder.mTimeTv.setText(entity.getSerial_desc());
        holder.mTitleTv.setText(entity.getName());
        // The count text is FSString.vvLetter's formatting of the raw count plus the "次播放" suffix.
        holder.mPlayStatusTv.setText(FSString.vvLetter(entity.getVv()) + "次播放");
        // Sets overlay and colours in both branches, so a reused holder never keeps the playing
        // style of an earlier episode.
        if(entity.isPlaying()){
            holder.mCoverLayout.setVisibility(View.VISIBLE);
            holder.mTitleTv.setTextColor(holder.mTitleTv.getContext().getResources().getColor(R.color.negative_feedback_item_color));
            holder.mPlayStatusTv.setTextColor(holder.mPlayStatusTv.getContext().getResources().getColor(R.color.negative_feedback_item_color));
        }else{
            holder.mCoverLayout.setVisibility(View.GONE);
            holder.mTitleTv.setTextColor(holder.mTitleTv.getContext().getResources().getColor(R.color.color_3));
            holder.mPlayStatusTv.setTextColor(holder.mPlayStatusTv.getContext().getResources().getColor(R.color.color_3));
        }
    }

    /**
     * Only mAlbumEpisode is public; the view fields are package-private and are filled once from
     * the row's ids.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public LongVideoAlbumEntity.AlbumEpisode mAlbumEpisode;
        ImageView mThumbnailIv;
        TextView mTimeTv, mPlayStatusTv, mTitleTv;
        RelativeLayout mCoverLayout;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mThumbnailIv = itemView.findViewById(R.id.iv_thumbnail);
            mTimeTv = itemView.findViewById(R.id.tv_time);
            mTitleTv = itemView.findViewById(R.id.tv_title);
            mPlayStatusTv = itemView.findViewById(R.id.tv_play_status);
            mCoverLayout = itemView.findViewById(R.id.layout_cover);
        }

        /**
         * Uses the same visibility and colours as the isPlaying branch in onBindViewHolder, to
         * restyle a row in place.
         */
        public void setPlayingStatus(boolean isPlaying){
            if(isPlaying){
                mCoverLayout.setVisibility(View.VISIBLE);
                mTitleTv.setTextColor(mTitleTv.getContext().getResources().getColor(R.color.negative_feedback_item_color));
                mPlayStatusTv.setTextColor(mPlayStatusTv.getContext().getResources().getColor(R.color.negative_feedback_item_color));
            }else{
                mCoverLayout.setVisibility(View.GONE);
                mTitleTv.setTextColor(mTitleTv.getContext().getResources().getColor(R.color.color_3));
                mPlayStatusTv.setTextColor(mPlayStatusTv.getContext().getResources().getColor(R.color.color_3));
            }
        }

    }
}
