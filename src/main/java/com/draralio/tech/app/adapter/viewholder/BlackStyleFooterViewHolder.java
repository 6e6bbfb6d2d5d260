/*
 * Inflates the fixed item_black_style_footer layout as the footer row. Binding ignores the String
 * item and position, because the layout holds no views that need data, and InnerViewHolder only
 * wraps the inflated view.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;

public class BlackStyleFooterViewHolder extends ItemViewHolder<String, BlackStyleFooterViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_black_style_footer, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, String item) {
    }


    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public InnerViewHolder(View itemView) {
            super(itemView);
        }

    }

}
