/*
 * Shows a TipEntity as up to three text lines: title, second title and hint. Each line is hidden
 * when its value is null or empty. The views are looked up once at creation and kept in the
 * InnerViewHolder.
 */
package com.draralio.tech.app.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.TipEntity;

/**
 * 文本
 */
public class TipViewHolder extends ItemViewHolder<TipEntity, TipViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_textview, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.secondTitle = (TextView) view.findViewById(R.id.secondTitle);
        holder.hint = (TextView) view.findViewById(R.id.hint);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, TipEntity item) {
        // Each of the three fields is handled on its own, and its visibility is reset in both
        // branches, because a recycled holder may have hidden a line for the previous item.
        if (TextUtils.isEmpty(item.getTitle())){
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getTitle());
        }
        // An item with only a second title shows just that line, because the title and hint views
        // collapse with GONE.
        if(TextUtils.isEmpty(item.getSecTitle())){
            holder.secondTitle.setVisibility(View.GONE);
        }else {
            holder.secondTitle.setVisibility(View.VISIBLE);
            holder.secondTitle.setText(item.getSecTitle());
        }
        // A hint of "" hides the view the same way null does.
        if(TextUtils.isEmpty(item.getHint())){
            holder.hint.setVisibility(View.GONE);
        }else {
            holder.hint.setVisibility(View.VISIBLE);
            holder.hint.setText(item.getHint());
        }
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView secondTitle;
        public TextView hint;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
