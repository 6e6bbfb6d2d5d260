/*
 * Shows withdrawal records from WithdrawEntity objects in a RecyclerView, one item_withdraw_list
 * row each with amount, remark, status description and creation time. The list is set in the
 * constructor or replaced by updateData, which calls notifyDataSetChanged so every row is bound
 * again. getItemCount reports 0 while the list is null. Each row's amount is put into the
 * myinfo_n_rmb string resource and partly coloured with a span.
 */
package com.draralio.tech.app.withdraw.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.WithdrawEntity;

import java.util.ArrayList;

public class WithdrawListAdapter extends RecyclerView.Adapter<WithdrawListAdapter.InnerViewHolder> {

    /**
     * Kept by reference; null is allowed and counts as an empty list.
     */
    private ArrayList<WithdrawEntity> mData;

    public WithdrawListAdapter(ArrayList<WithdrawEntity> data) {
        mData = data;
    }

    public void updateData(ArrayList<WithdrawEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }


    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_withdraw_list, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position) {
        if (holder == null) return;

        // The amount is inserted into the myinfo_n_rmb format string, so the row shows the
        // formatted string, not the bare amount.
        SpannableString ss = new SpannableString(String.format(
                holder.itemView.getResources().getString(R.string.myinfo_n_rmb),
                mData.get(position).getAmount()));
        // The span runs from index 0 to the amount's length, so it marks the amount only when the
        // format string puts it first; for amount "12.50", characters 0 to 4 turn blue.
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its edges.
        ss.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.color_blue)), 0, mData.get(position).getAmount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTvAmount.setText(ss);
        holder.mTvRemark.setText(mData.get(position).getRemark());
        holder.mTvStatus.setText(mData.get(position).getStatus_desc());
        holder.mTvTime.setText(mData.get(position).getCreate_time());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class InnerViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvRemark;
        private TextView mTvStatus;
        private TextView mTvAmount;
        private TextView mTvTime;

        public InnerViewHolder(View itemView) {
            super(itemView);

            mTvRemark = itemView.findViewById(R.id.tv_wd_remark);
            mTvStatus = itemView.findViewById(R.id.tv_wd_status);
            mTvAmount = itemView.findViewById(R.id.tv_wd_amount);
            mTvTime = itemView.findViewById(R.id.tv_wd_time);
        }
    }
}
