/*
 * Holds the title view of a header row; the view is found once in the constructor so that binders
 * can set its text directly.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;

public class RecommendCpTitleViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public RecommendCpTitleViewHolder(View itemView) {
        super(itemView);
        title=(TextView) itemView.findViewById(R.id.tv_title);

    }

}
