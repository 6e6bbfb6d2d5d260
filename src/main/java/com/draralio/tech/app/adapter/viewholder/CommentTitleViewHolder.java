/*
 * Shows the comment section header by formatting the comment count into the all_comment_n string.
 * The title view is found in the InnerViewHolder constructor, so the adapter needs no lookup here.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.comment.CommentTitleEntity;

public class CommentTitleViewHolder extends ItemViewHolder<CommentTitleEntity, CommentTitleViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_comment_title, parent, false);
        return new InnerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, CommentTitleEntity item) {

        // The item must not be null, because getCommentNum is called on it without a check. The
        // context is taken from the title view itself.
        holder.mTitleTv.setText(String.format(holder.mTitleTv.getContext().getString(R.string.all_comment_n),item.getCommentNum()));

    }

    /**
     * Only delegates to the inherited setPage and adds no behavior of its own.
     */
    @Override
    public void setPage(String pageName) {
        super.setPage(pageName);
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitleTv;


        public InnerViewHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
