/*
 * Shows one video item as a grid card. onCreateViewHolder inflates item_beauty and InnerViewHolder
 * looks up its views once. onBindViewHolder then sizes the cover image from the screen width,
 * loads the first cover URL into it, and fills in the author nickname and like count.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.captainamerican.net.entity.VideoListEntity;
import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;

public class BeautyViewHolder extends ItemViewHolder<VideoListEntity.Item,BeautyViewHolder.InnerViewHolder>{

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_beauty,parent,false);

        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, VideoListEntity.Item item) {

        ViewGroup.LayoutParams params = holder.mItemIv.getLayoutParams();

        holder.mItem = item;

        int width = FSScreen.getScreenWidth(holder.mItemIv.getContext());

        // Each card is half the screen wide. On a 1080 px screen the width is 540.
        params.width = width / 2;
        // Positions 2, 12, 22 and so on get a square image (540 x 540). Every other position gets
        // a height of four fifths of the full screen width (864), so the image is taller than it
        // is wide.
        if (position % 10 == 2){
            params.height = params.width;
            holder.mItemIv.setLayoutParams(params);
        }else {
            params.height = 4 * width /5;

            holder.mItemIv.setLayoutParams(params);
        }


        // The cover list must hold at least one entry, because get(0) is called on it.
        ImageLoader.load(holder.mItemIv,item.getVideo().getCover().get(0));

        // Nicknames of up to 6 characters are shown whole. Longer ones are cut to 6 characters
        // plus an ellipsis, so "abcdefg" becomes "@abcdef...".
        if (item.getUser().getNickName().length() < 7){
            holder.mCpTv.setText("@"+item.getUser().getNickName());
        }else {

            holder.mCpTv.setText("@"+item.getUser().getNickName().substring(0,6)+"...");
        }

        // The empty string is prepended to turn the count into text. Passing an int directly to
        // setText would be read as a string resource id.
        holder.mLikeTv.setText(""+item.getCountInfo().getNumLike());


    }



    public static class InnerViewHolder extends RecyclerView.ViewHolder{

        public VideoListEntity.Item mItem;

        public ImageView mItemIv;
        public TextView mCpTv;
        public TextView mLikeTv;

        public InnerViewHolder(View itemView) {
            super(itemView);

            mItemIv = itemView.findViewById(R.id.image_item);
            mCpTv = itemView.findViewById(R.id.tv_cp);
            mLikeTv = itemView.findViewById(R.id.tv_like);
        }
    }
}
