/*
 * Binds one album episode to a row in the full episode list. The row shows the episode's still
 * image, serial text, title and play count. The episode now playing is highlighted with a cover
 * overlay and a different colour on the title and count. onCreateViewHolder inflates the row and
 * caches its views in InnerViewHolder, and onBindViewHolder fills them from each entity.
 * InnerViewHolder.setPlayingStatus applies the same highlight to a holder without rebinding it.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.widget.RoundImageView;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.media.LongVideoAlbumEntity;

/**
 * 全部选集
 */

public class AlbumMoreViewHolder extends ItemViewHolder<LongVideoAlbumEntity.AlbumEpisode, AlbumMoreViewHolder.InnerViewHolder>{

    /**
     * Passes false for attachToRoot because RecyclerView attaches the returned row itself.
     */
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_album_more, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, final LongVideoAlbumEntity.AlbumEpisode entity) {
        ImageLoader.load(holder.mStillIv, entity.getStill());
        holder.mDurationTv.setText(entity.getSerial_desc());
        // The count text is FSString.vv's formatting of the raw count followed by the literal
        // suffix "次播放".
        String vv = FSString.vv(entity.getVv()) + "次播放";
        holder.mVvTv.setText(vv);
        holder.mTitleTv.setText(entity.getName());

        // Both branches set the overlay and both colours because holders are reused; without the
        // else, a row that once showed the playing episode would keep its highlight.
        if(entity.isPlaying()){
            holder.mCoverLayout.setVisibility(View.VISIBLE);
            holder.mTitleTv.setTextColor(holder.mTitleTv.getContext().getResources().getColor(R.color.negative_feedback_item_color));
            holder.mVvTv.setTextColor(holder.mVvTv.getContext().getResources().getColor(R.color.negative_feedback_item_color));
        }else{
            holder.mCoverLayout.setVisibility(View.GONE);
            holder.mTitleTv.setTextColor(holder.mTitleTv.getContext().getResources().getColor(R.color.color_3));
            holder.mVvTv.setTextColor(holder.mVvTv.getContext().getResources().getColor(R.color.color_3));
        }
    }

    /**
     * Only forwards the page value to the parent class.
     */
    @Override
    public void setPage(String page) {
        super.setPage(page);
    }

    /**
     * Looks up each child view once, in the constructor, so binding does no findViewById calls.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder{
        public RoundImageView mStillIv;
        public TextView mDurationTv, mTitleTv, mVvTv;
        public RelativeLayout mCoverLayout;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mStillIv = itemView.findViewById(R.id.still);
            mDurationTv = itemView.findViewById(R.id.duration);
            mTitleTv = itemView.findViewById(R.id.title);
            mVvTv = itemView.findViewById(R.id.vv);
            mCoverLayout = itemView.findViewById(R.id.layout_cover);
        }

        /**
         * Applies the same overlay visibility and colours as onBindViewHolder's isPlaying branch,
         * so a caller can move the highlight between rows in place.
         */
        public void setPlayingStatus(boolean isPlaying){
            if(isPlaying){
                mCoverLayout.setVisibility(View.VISIBLE);
                mTitleTv.setTextColor(mTitleTv.getContext().getResources().getColor(R.color.negative_feedback_item_color));
                mVvTv.setTextColor(mVvTv.getContext().getResources().getColor(R.color.negative_feedback_item_color));
            }else{
                mCoverLayout.setVisibility(View.GONE);
                mTitleTv.setTextColor(mTitleTv.getContext().getResources().getColor(R.color.color_3));
                mVvTv.setTextColor(mVvTv.getContext().getResources().getColor(R.color.color_3));
            }
        }
    }
}
