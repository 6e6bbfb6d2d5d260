/*
 * Binds a wallet record into a four-text row: item name, description, a currency-formatted cash
 * amount and the time. The cash amount is placed in the n_rmb_currency format string, and part of
 * it is colored with color_rmb_currency through a SpannableString. Views are found once at
 * creation and cached on the InnerViewHolder.
 */
package com.draralio.tech.app.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.WalletRecordEntity;

public class WithdrawRecordViewHolder extends ItemViewHolder<WalletRecordEntity, WithdrawRecordViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_wallet_record, parent, false);
        InnerViewHolder holder = new InnerViewHolder(itemView);
        holder.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        holder.tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        holder.tvWithdraw = (TextView) itemView.findViewById(R.id.tv_value);
        holder.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, WalletRecordEntity item) {
        // A null record returns early and leaves whatever the recycled holder showed before.
        if (item != null) {
            holder.tvTitle.setText(item.getItem());
            holder.tvDesc.setText(item.getDesc());
            // getCash() is used twice, once to format the text and once to measure the span
            // length, so it must not be null.
            String cash = String.format(holder.itemView.getResources().getString(R.string.n_rmb_currency),item.getCash());
            SpannableString spannableString = new SpannableString(cash);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.color_rmb_currency));
            // The color covers characters 0 up to the cash string's length. For example, cash
            // "12.50" colors the first 5 characters, which matches the amount only when the format
            // places it at the start.
            spannableString.setSpan(colorSpan,0,item.getCash().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvWithdraw.setText(spannableString);
            holder.tvTime.setText(item.getTime());
        }
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are public, and their names match the layout ids: tvWithdraw holds
         * tv_value.
         */
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvWithdraw;
        public TextView tvTime;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
