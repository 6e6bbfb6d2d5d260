/*
 * Binds a wallet detail row: the item label, an optional time and description, and a colored
 * amount. The time and description views are hidden when their text is empty and shown again
 * otherwise, so recycled rows never keep a stale visibility. The amount is formatted through the
 * n_rabbit_currency string, and then a color span is laid over its leading characters.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.WalletDetailEntity;

public class CoinDetailViewHolder extends ItemViewHolder<WalletDetailEntity,CoinDetailViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_wallet_detail,parent,false);
        InnerViewHolder holder = new InnerViewHolder(v);
        holder.tvItem = (TextView) v.findViewById(R.id.tv_item);
        holder.tvAmount = (TextView) v.findViewById(R.id.tv_amount);
        holder.tvDesc = (TextView) v.findViewById(R.id.tv_desc);
        holder.tvTime = (TextView) v.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, WalletDetailEntity detail) {
        if (null == detail) {
            return;
        }
        // Set unconditionally, unlike time and description, which toggle visibility.
        holder.tvItem.setText(detail.getItem());
        if (TextUtils.isEmpty(detail.getTime())) {
            holder.tvTime.setVisibility(View.GONE);
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(detail.getTime());
        }
        // The amount string is substituted into the n_rabbit_currency resource before the span is
        // applied.
        SpannableString ss = new SpannableString(String.format(holder.itemView.getResources().getString(R.string.n_rabbit_currency), detail.getAmount()));
        // FSString.isNegNumber chooses color_green for negative amounts and color_red otherwise.
        // The span covers characters 0 to amount.length(), so it matches the amount only when the
        // format places it first. For example, "-20" colors the first three characters.
        ss.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(FSString.isNegNumber(detail.getAmount()) ? R.color.color_green : R.color.color_red)), 0, detail.getAmount().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvAmount.setText(ss);
        if (TextUtils.isEmpty(detail.getDesc())) {
            holder.tvDesc.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(detail.getDesc());
        }
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public TextView tvItem;
        public TextView tvAmount;
        public TextView tvDesc;
        public TextView tvTime;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
