/*
 * Binds an interest tag to a grid cell with a cover image, a "#"-prefixed tag label and a
 * selection mark. The list is passed in at construction so that each bind can size the cell's
 * height from the list's current width.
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
import com.draralio.tech.provider.net.entity.InterestTagEntity;

public class InterestTagViewHolder extends ItemViewHolder<InterestTagEntity.Data, InterestTagViewHolder.InnerViewHolder> {

    private RecyclerView mRecyclerView;

    public InterestTagViewHolder(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_interest_tag, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, InterestTagEntity.Data data) {
        // The height is a third of the list width minus 12dp: a 1080 px list at density 3 gives
        // (1080 - 36) / 3 = 348 px. This relies on the list already being laid out, since
        // getWidth() is 0 before that.
        int width = (mRecyclerView.getWidth() - FSScreen.dip2px(12)) / 3;
        // Only the height is changed, on the params object the item view already holds.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.height = width;
        holder.mTagTv.setText("#" + data.getTag());
        // The mark follows the entry's selected flag on every bind, so a recycled cell does not
        // keep an earlier item's state.
        if (data.isSelected()) {
            holder.mSelectedIv.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectedIv.setVisibility(View.GONE);
        }
        ImageLoader.load(holder.mTagIv, data.getCover());
        // The tag id goes into the label's content description; any exception is only logged.
        try {
            holder.mTagTv.setContentDescription(data.getTag_id());
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView mTagIv;
        public ImageView mSelectedIv;
        public TextView mTagTv;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mTagIv = itemView.findViewById(R.id.iv_tag);
            mSelectedIv = itemView.findViewById(R.id.iv_selected);
            mTagTv = itemView.findViewById(R.id.tv_tag);
        }
    }
}
