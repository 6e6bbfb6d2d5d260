/*
 * Wraps a view built elsewhere as a RecyclerView holder, so a wrapping adapter can show rows such
 * as headers without inflating anything.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder around a ready-made view, such as a header or the load-more row.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(Context context, View itemView) {
        super(itemView);
    }

    /**
     * Each call makes a new holder around the given view; `HeaderAndFooterAdapter` uses it for
     * header views.
     */
    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }
}
