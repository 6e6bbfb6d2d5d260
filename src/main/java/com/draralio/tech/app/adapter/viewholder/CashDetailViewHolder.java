/*
 * Binds one wallet transaction row: its item label, an optional time and description, and an
 * amount colored by its sign. Views are looked up in onCreateViewHolder and stored on the inner
 * holder, whose constructor does nothing else.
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

public class CashDetailViewHolder extends ItemViewHolder<WalletDetailEntity, CashDetailViewHolder.InnerViewHolder> {



    @Override
    public CashDetailViewHolder.InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wallet_detail, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        // The holder fields are filled here rather than in the holder's constructor, so a holder
        // is usable only if it comes from this method.
        holder.tvItem = view.findViewById(R.id.tv_item);
        holder.tvDesc = view.findViewById(R.id.tv_desc);
        holder.tvAmount = view.findViewById(R.id.tv_amount);
        holder.tvTime = view.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(CashDetailViewHolder.InnerViewHolder holder, int position, WalletDetailEntity data) {

       if (data == null ) return;

        holder.tvItem.setText(data.getItem());
        // A null or empty time hides the time view. It is made visible again on a later bind,
        // because rows are recycled.
        if (TextUtils.isEmpty(data.getTime())){
            holder.tvTime.setVisibility(View.GONE);
        }else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(data.getTime());
        }

        // The amount is formatted into the currency string. Its color is green when the amount is
        // negative and red otherwise.
        String rmb_currency = String.format(holder.itemView.getResources().getString(R.string.n_rmb_currency), data.getAmount());
        SpannableString spannableString = new SpannableString(rmb_currency);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                holder.itemView.getResources().getColor(FSString.isNegNumber(data.getAmount()) ? R.color.color_green : R.color.color_red )
        );

        // The span covers the first amount.length() characters, so it colors the amount only when
        // the format string begins with it. For example, "-12.5" colors the first 5 characters
        // green.
        spannableString.setSpan(colorSpan, 0, data.getAmount().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tvAmount.setText(spannableString);

        // A null or empty description hides its view, and it is shown again on a later bind that
        // has one.
        if (TextUtils.isEmpty(data.getDesc())) {
            holder.tvDesc.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(data.getDesc());
        }

    }


    public class InnerViewHolder extends RecyclerView.ViewHolder {

        private TextView tvItem;

        private TextView tvDesc;

        private TextView tvAmount;

        private TextView tvTime;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
