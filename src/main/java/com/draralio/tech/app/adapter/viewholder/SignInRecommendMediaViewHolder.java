/*
 * Binds a recommended media row with a still image, title, creator name and view count. The views
 * are looked up once in the holder's constructor and filled on each bind. A null entity is
 * skipped.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.widget.RoundImageView;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class SignInRecommendMediaViewHolder extends ItemViewHolder<MediaEntity, SignInRecommendMediaViewHolder.InnerViewHolder>{

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_signin_recommend_media, parent, false);
        return new InnerViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MediaEntity mediaEntity) {
        // A null entity leaves the row showing whatever it was last bound to.
        if (mediaEntity == null)    return;
        holder.mTitle.setText(mediaEntity.getName());
        // The raw view count is joined with a fixed text suffix and no number formatting, unlike
        // the FSString.vv formatting in ReviewMediaViewHolder.
        holder.mVv.setText(mediaEntity.getVv() + "次观看");
        // The creator name is set only when cp info exists; otherwise the text view keeps its
        // previous value.
        if (mediaEntity.getCp_info() != null)
            holder.mCpName.setText(mediaEntity.getCp_info().getCp_name());
        // The still URL is loaded as given, with no size-fixed URL.
        ImageLoader.load(holder.mStill, mediaEntity.getStill());
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder{
        private RoundImageView mStill;
        private TextView mTitle;
        private TextView mCpName;
        private TextView mVv;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mStill = (RoundImageView) itemView.findViewById(R.id.still);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mCpName = (TextView) itemView.findViewById(R.id.cp_name);
            mVv = (TextView) itemView.findViewById(R.id.vv);
        }
    }
}
