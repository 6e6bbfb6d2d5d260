/*
 * Renders each selected media item as a grid tile. Items with an empty path become an add button
 * with no close icon, and the rest show their thumbnail with a close icon. Tile height is taken
 * from the grid's width and span count. The close icon carries the bound item as its tag, so one
 * shared click listener can report which item was dismissed through the registered
 * OnCloseListener.
 */
package com.draralio.tech.app.topic.addreplay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.common.image.ImageLoader;

/**
 * Description 已选媒体缩略图，空路径项显示为添加按钮
 */

public class ReplyVideoViewHolder extends ItemViewHolder<LocalMedia, ReplyVideoViewHolder.InnerViewHolder> {

    private OnCloseListener mOnCloseListener;
    private GridLayoutManager mLayoutManager;

    public interface OnCloseListener {
        void close(LocalMedia localMedia);
    }

    public ReplyVideoViewHolder(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_add_media, parent, false);
        view.findViewById(R.id.iv_close).setOnClickListener(new MyOnClickListener());
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, LocalMedia item) {
        // Height equals one column's width, e.g. a 1080 px wide grid with 3 spans gives 360 px
        // tiles.
        holder.itemView.getLayoutParams().height = mLayoutManager.getWidth() / mLayoutManager.getSpanCount();
        // MyOnClickListener reads this tag back, so it is set again on every bind because views
        // are recycled between items.
        holder.close.setTag(item);
        if (TextUtils.isEmpty(item.getPath())) {
            holder.close.setVisibility(View.GONE);
            holder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.load(holder.thumb, R.drawable.icon_add_large);
        } else {
            holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.close.setVisibility(View.VISIBLE);
            ImageLoader.load(holder.thumb, item.getPath());
        }
    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks on a view without a tag are ignored, and so are clicks when no close listener
            // is registered.
            if (v.getTag() == null) return;
            if (mOnCloseListener != null) {
                LocalMedia localMedia = (LocalMedia) v.getTag();
                mOnCloseListener.close(localMedia);
            }
        }
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumb, close;

        public InnerViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            close = itemView.findViewById(R.id.iv_close);
        }
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }
}
