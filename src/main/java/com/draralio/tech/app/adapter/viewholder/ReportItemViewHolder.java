/*
 * Binds a ReportItem into a row of a checkable report option list. Each bind sets the tip text and
 * takes both the check mark and the text colour from the item's checked flag, so the row matches
 * the entity's current state.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.ReportItem;

public class ReportItemViewHolder extends ItemViewHolder<ReportItem,ReportItemViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_report_item, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.checkIv = (ImageView) view.findViewById(R.id.icon_check);
        holder.tipTv = (TextView) view.findViewById(R.id.tv_tip);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position, ReportItem item) {
        holder.tipTv.setText(item.getTip());
        // A checked item shows the check icon in the checked colour, and an unchecked one hides
        // the icon and uses the normal colour. Because both branches set both views, a reused row
        // never keeps its earlier look.
        if (item.isChecked()) {
            holder.checkIv.setVisibility(View.VISIBLE);
            holder.tipTv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.item_color_checked));
        } else {
            holder.checkIv.setVisibility(View.GONE);
            holder.tipTv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.item_color_normal));
        }
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkIv;
        private TextView tipTv;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
