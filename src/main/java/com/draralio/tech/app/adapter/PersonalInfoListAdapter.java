/*
 * Binds a list of PersonalInfoItem entries to rows of item_personal_info, each showing a title, a
 * description, a divider, an arrow and a details container. An item flagged as expanded gets its
 * details container rebuilt with one TextView per detail string and its arrow turned to 90
 * degrees. A collapsed item gets its container hidden. Tapping any row opens
 * PersonalInfoDetailActivity with that item's title.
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
import com.draralio.tech.app.activity.PersonalInfoDetailActivity;
import com.draralio.tech.app.entity.PersonalInfoItem;

import java.util.List;

/**
 * 个人信息收集RecyclerView适配器
 */
public class PersonalInfoListAdapter extends RecyclerView.Adapter<PersonalInfoListAdapter.ViewHolder> {

    /**
     * Held as given and may be null; getItemCount then reports zero rows, so onBindViewHolder
     * never reads it.
     */
    private List<PersonalInfoItem> mDataList;

    public PersonalInfoListAdapter(List<PersonalInfoItem> dataList) {
        this.mDataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PersonalInfoItem item = mDataList.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvDescription.setText(item.getDescription());
        
        // 控制最后一项的分割线可见性
        if (position == getItemCount() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        
        // 设置展开状态
        if (item.isExpanded()) {
            // The arrow rotation encodes the state: 90 degrees when expanded, 0 when collapsed. It
            // is set on every bind because a recycled holder keeps the rotation from its last
            // item.
            holder.ivArrow.setRotation(90);
            holder.layoutDetails.setVisibility(View.VISIBLE);
            // Holders are recycled, so the previous item's detail views must go first. Without
            // this, an item with 3 details bound twice would show 6 lines.
            holder.layoutDetails.removeAllViews();
            
            // 添加详细信息
            for (String detail : item.getDetails()) {
                TextView textView = new TextView(holder.itemView.getContext());
                textView.setText(detail);
                // The one-argument setTextSize is in sp, while the padding below is in raw pixels.
                textView.setTextSize(14);
                textView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_9));
                textView.setPadding(0, 8, 0, 8);
                holder.layoutDetails.addView(textView);
            }
        } else {
            // Collapsing only hides the container and leaves its old children in place; the next
            // expanded bind clears them.
            holder.ivArrow.setRotation(0);
            holder.layoutDetails.setVisibility(View.GONE);
        }
        
        // 设置点击事件 - 跳转到详情页
        holder.itemView.setOnClickListener(v -> {
            // The lambda captures the item bound here, and only its title is passed on.
            PersonalInfoDetailActivity.start(v.getContext(), item.getTitle());
        });
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Looks up the five child views once per inflated row, so binding does no further findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDescription;
        ImageView ivArrow;
        LinearLayout layoutDetails;
        View dividerLine;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            layoutDetails = itemView.findViewById(R.id.layout_details);
            dividerLine = itemView.findViewById(R.id.divider_line);
        }
    }
}
