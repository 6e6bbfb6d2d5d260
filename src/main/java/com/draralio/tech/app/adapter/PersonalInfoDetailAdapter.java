/*
 * Shows personal-information entries as expandable rows. Each row shows a title, plus a detail
 * block with fixed label strings for purpose, scenario and collection status next to the item's
 * values. The expanded state lives on each item, so tapping a row flips that flag and rebinds only
 * that position, which shows or hides the details and rotates the arrow.
 */
package com.draralio.tech.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.PersonalInfoDetailItem;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoDetailAdapter extends RecyclerView.Adapter<PersonalInfoDetailAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount works before setData. setData stores the caller's list itself,
     * and a null list would make getItemCount fail.
     */
    private List<PersonalInfoDetailItem> mData = new ArrayList<>();

    public void setData(List<PersonalInfoDetailItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_info_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Every text, visibility and rotation is set on each bind because the recycled holder may
        // have shown another item.
        final PersonalInfoDetailItem item = mData.get(position);

        // Set title
        holder.titleText.setText(item.getTitle());

        // Set purpose
        holder.purposeText.setText("使用目的");
        holder.purposeDetailText.setText(item.getPurpose());

        // Set scenario
        holder.scenarioText.setText("使用场景");
        holder.scenarioDetailText.setText(item.getScenario());

        // Set collection status
        holder.collectionText.setText("收集情况");
        holder.collectionStatusText.setText(item.getCollectionStatus());

        // Expand/collapse for detail layout
        if (item.isExpanded()) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.arrowIcon.setRotation(180);
        } else {
            holder.detailLayout.setVisibility(View.GONE);
            holder.arrowIcon.setRotation(0);
        }

        // Click to expand/collapse
        holder.itemView.setOnClickListener(v -> {
            item.setExpanded(!item.isExpanded());
            // Redrawing just this row runs onBindViewHolder again, which applies the new expanded
            // state.
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up each child view once per inflated row so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView purposeText;
        TextView purposeDetailText;
        TextView scenarioText;
        TextView scenarioDetailText;
        TextView collectionText;
        TextView collectionStatusText;
        ImageView arrowIcon;
        LinearLayout detailLayout;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            purposeText = itemView.findViewById(R.id.purpose_text);
            purposeDetailText = itemView.findViewById(R.id.purpose_detail_text);
            scenarioText = itemView.findViewById(R.id.scenario_text);
            scenarioDetailText = itemView.findViewById(R.id.scenario_detail_text);
            collectionText = itemView.findViewById(R.id.collection_text);
            collectionStatusText = itemView.findViewById(R.id.collection_status_text);
            arrowIcon = itemView.findViewById(R.id.arrow_icon);
            detailLayout = itemView.findViewById(R.id.detail_layout);
        }
    }
}
