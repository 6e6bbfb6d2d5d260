/*
 * Binds a secondary category tile: a cover image, a name, and a click that reports the position
 * and entity. Views are looked up once in the holder's constructor. Each bind installs a fresh
 * click listener and sets the name's content description to the category id. Clicks are forwarded
 * only when an OnItemClickListener has been set.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.channel.SubcategoryEntity;

public class SecondaryCategoryItemViewHolder extends ItemViewHolder<SubcategoryEntity, SecondaryCategoryItemViewHolder.InnerViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position, SubcategoryEntity category);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_secondary_category, parent, false);

        return new InnerViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder viewHolder, int position, SubcategoryEntity subcategoryEntity) {
        // The cover URL is requested at 105 dp square, converted to pixels for the current screen
        // density.
        String fixImageUrl = ImageLoader.getFixImageUrl(subcategoryEntity.getCover(), FSScreen.dip2px(105), FSScreen.dip2px(105));
        ImageLoader.load(viewHolder.mIvCategoryCover, fixImageUrl);
        viewHolder.mTvCategoryName.setText(subcategoryEntity.getName());
        // A new lambda is created on every bind and captures that bind's position and entity, so a
        // recycled view always reports its latest data.
        viewHolder.itemView.setOnClickListener(v -> {
            // The listener field is read at click time, so setting it after binding still takes
            // effect.
            if (onItemClickListener != null){
                onItemClickListener.onItemClick(position, subcategoryEntity);
            }
        });
        // Any exception from reading the id or setting the description is caught and logged under
        // the "autoTest" tag, so binding carries on.
        try{
            viewHolder.mTvCategoryName.setContentDescription(subcategoryEntity.getId());
        }catch (Exception e){
            Log.d("autoTest", e.toString());
        }
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCategoryCover;
        private TextView mTvCategoryName;

        /**
         * The lookups run once per inflated view, and the holder then reuses the references on
         * every bind.
         */
        public InnerViewHolder(View itemView) {
            super(itemView);
            this.mIvCategoryCover = (ImageView) itemView.findViewById(R.id.iv_category_bg);
            this.mTvCategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
        }
    }
}
