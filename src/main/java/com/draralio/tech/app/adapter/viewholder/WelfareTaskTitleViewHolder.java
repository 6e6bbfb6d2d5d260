/*
 * Binds a task title row: the title text comes from the entity, and the line image gets a solid
 * rounded background built on each bind. InnerViewHolder looks up the two child views once per
 * inflated row, so bind only sets their content.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.welfare.TaskTitleEntity;
import com.draralio.tech.common.util.FSScreen;

public class WelfareTaskTitleViewHolder extends ItemViewHolder<TaskTitleEntity,WelfareTaskTitleViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        // Passing false for attachToRoot leaves attaching the inflated row to the RecyclerView,
        // while parent still supplies the layout params.
        return new InnerViewHolder(inflater.inflate(R.layout.item_task_title,parent,false));
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, TaskTitleEntity data) {
        holder.mTvTitle.setText(data.getTitle());
        // A new drawable is created on every bind rather than one being kept on the holder, so no
        // two rows hold the same drawable instance.
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Packed ARGB color int, passed as is.
        gradientDrawable.setColor(-10904321);
        // The corner radius is given in dp and converted by FSScreen.dip2px before use, because
        // GradientDrawable takes pixels.
        gradientDrawable.setCornerRadius(FSScreen.dip2px(2));
        holder.mIvLine.setBackground(gradientDrawable);
    }
    public class InnerViewHolder extends RecyclerView.ViewHolder{

        private TextView mTvTitle;
        private ImageView mIvLine;
        public InnerViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mIvLine = itemView.findViewById(R.id.iv_line);
        }
    }
}
