/*
 * Binds a wallet income record into the item_wallet_record layout, showing the title, the
 * description, a colored income amount and the time. It differs from ExchangeRecordViewHolder only
 * in reading getIncome into tvIncome instead of getSale.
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

public class IncomeRecordViewHolder extends ItemViewHolder<WalletRecordEntity, IncomeRecordViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_wallet_record, parent, false);
        InnerViewHolder holder = new InnerViewHolder(itemView);
        holder.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        holder.tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        holder.tvIncome = (TextView) itemView.findViewById(R.id.tv_value);
        holder.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, final WalletRecordEntity item) {
        // A null item binds nothing, so the row keeps its earlier content.
        if (item != null) {
            holder.tvTitle.setText(item.getItem());
            holder.tvDesc.setText(item.getDesc());
            // The income value is inserted into the n_rabbit_currency format string.
            SpannableString spannableString = new SpannableString(String.format(holder.itemView.getResources().getString(R.string.n_rabbit_currency), item.getIncome()));
            // Colors the first getIncome().length() characters, which covers the amount when the
            // format puts it first. With an income of "125", characters 0 to 3 are colored.
            spannableString.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.color_rabbit_currency)), 0, item.getIncome().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvIncome.setText(spannableString);

            holder.tvTime.setText(item.getTime());
        }
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvIncome;
        public TextView tvTime;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
