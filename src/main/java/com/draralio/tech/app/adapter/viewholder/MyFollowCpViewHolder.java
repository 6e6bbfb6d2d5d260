/*
 * Shows a followed content provider as a list row with its round avatar, its name and its aword
 * text, and the follow button is always hidden. The views are looked up once when the holder is
 * created, and each bind only writes the text and loads the image, skipping null items.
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
import com.draralio.tech.provider.net.entity.CpListEntity;

public class MyFollowCpViewHolder extends ItemViewHolder<CpListEntity.Cp, MyFollowCpViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        View view = inflater.inflate(R.layout.item_follow_recommend, container, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.cpName = (TextView) view.findViewById(R.id.name);
        holder.desc = (TextView) view.findViewById(R.id.desc);
        holder.cpHeader = (ImageView) view.findViewById(R.id.icon);
        holder.follow =(ImageView)view.findViewById(R.id.follow_iv);
        // The follow icon is hidden at creation and bind never shows it again, so it stays hidden
        // for every row.
        holder.follow.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, final CpListEntity.Cp cp) {
        if (cp == null) return;
        holder.cpName.setText(cp.getCp_name());
        holder.desc.setText(cp.getAword());
        // Loads the provider head image through ImageLoader's round provider style into the cached
        // avatar view.
        ImageLoader.loadCpRound(holder.cpHeader, cp.getCp_head());

    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public TextView cpName;
        public TextView desc;
        public ImageView cpHeader;
        public ImageView follow;
        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
