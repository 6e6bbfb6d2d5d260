/*
 * Shows a list of WithdrawInsBean entries in a RecyclerView, one inflated item_withdraw_ins row
 * per entry with a title, content text and a drawable. The list comes in through the constructor
 * or updateData, and updateData redraws every row. onCreateViewHolder inflates a row, and
 * InnerViewHolder looks up its three views once. onBindViewHolder then fills those views for a
 * given position.
 */
package com.draralio.tech.app.withdraw.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.withdraw.data.WithdrawInsBean;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;

import java.util.ArrayList;

public class WithdrawInsAdapter extends RecyclerView.Adapter<WithdrawInsAdapter.InnerViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so edits to it show only after a notify call
     * such as updateData. It may be null, which getItemCount counts as zero rows.
     */
    private ArrayList<WithdrawInsBean> mData;

    public WithdrawInsAdapter(ArrayList<WithdrawInsBean> data) {
        mData = data;
    }

    public void updateData(ArrayList<WithdrawInsBean> data) {
        mData = data;
        notifyDataSetChanged();
    }


    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_withdraw_ins, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position) {
        if (holder == null) return;
        holder.mTvTitle.setText(mData.get(position).getTitle());
        // The content goes through FSString.htmlFrom instead of being set as raw text.
        holder.mTvContent.setText(FSString.htmlFrom(mData.get(position).getContent()));
        holder.mIvImg.setImageDrawable(mData.get(position).getDrawable());

        // Extra bottom margin after the last item
        if (position == mData.size() - 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    holder.itemView.getLayoutParams();
            // Sets only the bottom margin, to 40 passed through FSScreen.dip2px, and resets left,
            // top and right to 0.
            params.setMargins(0, 0, 0, FSScreen.dip2px(holder.itemView.getContext(), 40));
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never called while mData is null.
        return mData == null ? 0 : mData.size();
    }

    public static class InnerViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView mTvContent;
        private ImageView mIvImg;

        public InnerViewHolder(View itemView) {
            super(itemView);

            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mIvImg = itemView.findViewById(R.id.iv_img);
        }
    }
}
