/*
 * Binds one media entry to a grid cell for the multi-type adapter. Each cell shows the thumbnail
 * from the file path, a play icon and duration label for videos only, and a selection mark when
 * the entry is flagged selected.
 */
package com.draralio.tech.app.topic.selectmedia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.TimeUtil;

public class SelectMediaViewHolder extends ItemViewHolder<LocalMedia, SelectMediaViewHolder.InnerViewHolder> {

    /**
     * Shared with the RecyclerView so cell height can follow its measured width.
     */
    private GridLayoutManager mLayoutManager;

    public SelectMediaViewHolder(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_local_media, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, LocalMedia item) {
        holder.play.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        holder.duration.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        long duration = item.getDuration() ;
        // The duration text is set for images too but stays hidden by the visibility above; the
        // long is cast to int before formatting.
        holder.duration.setText(TimeUtil.convertTime((int)duration));
        // Makes each cell square by using one column's width as its height: a 1080 px wide grid
        // with 3 spans gives 360 px cells.
        holder.itemView.getLayoutParams().height = mLayoutManager.getWidth() / mLayoutManager.getSpanCount();
        ImageLoader.load(holder.thumb,item.getPath());
        // The mark is shown only while the entry's selected flag is set, which onItemClick toggles
        // before asking for this cell to be rebound.
        holder.selected.setVisibility(!item.getSelected()?View.GONE:View.VISIBLE);
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public InnerViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            play = (ImageView) itemView.findViewById(R.id.tv_play);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
            selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }


        private ImageView thumb;
        private ImageView play;
        private TextView duration;
        private ImageView selected;
    }
}
