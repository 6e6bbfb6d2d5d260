/*
 * Binds a wallet exchange record into the item_wallet_record layout, showing the title, the
 * description, a colored amount and the time. The amount view is filled from getSale, while
 * IncomeRecordViewHolder fills the same layout from getIncome.
 */
package com.draralio.tech.app.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.WalletRecordEntity;

public class ExchangeRecordViewHolder extends ItemViewHolder<WalletRecordEntity, ExchangeRecordViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_wallet_record, parent, false);
        InnerViewHolder holder = new InnerViewHolder(itemView);
        holder.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        holder.tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        holder.tvSale = (TextView) itemView.findViewById(R.id.tv_value);
        holder.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, final WalletRecordEntity item) {
        // A null item binds nothing, so the recycled row keeps its previous text.
        if (item != null) {
            holder.tvTitle.setText(item.getItem());
            holder.tvDesc.setText(item.getDesc());
            // The sale value is inserted into the n_rabbit_currency format string before any
            // coloring.
            SpannableString spannableString = new SpannableString(String.format(holder.itemView.getResources().getString(R.string.n_rabbit_currency), item.getSale()));
            // Colors only the first getSale().length() characters, which covers the amount when
            // the format puts it first. For a sale of "30", characters 0 to 2 are colored and the
            // rest keeps the default color.
            spannableString.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.color_rabbit_currency)), 0, item.getSale().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvSale.setText(spannableString);

            holder.tvTime.setText(item.getTime());
        }
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvSale;
        public TextView tvTime;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
