/*
 * Inflates a one-line row and shows a TipEntity's title in it, hiding the text view when the title
 * is empty.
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
public class RelateMoreViewHolder extends ItemViewHolder<TipEntity, RelateMoreViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_relate_more, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        // The TextView is looked up once here, so binding does no view searches.
        holder.title = (TextView) view.findViewById(R.id.title);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, TipEntity item) {
        // TextUtils.isEmpty treats null and "" alike. Visibility is set in both branches so that a
        // recycled holder does not keep the previous row's state.
        if (TextUtils.isEmpty(item.getTitle())){
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getTitle());
        }
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
