/*
 * Shows a single string in a chat room list footer row.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;

public class ChatRoomFooterViewHolder extends ItemViewHolder<String,ChatRoomFooterViewHolder.InnerViewHolder> {


    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chatroom_list_footer,parent,false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.content = (TextView) view.findViewById(R.id.content);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, String item) {
        // A null or empty string skips setText, so a recycled footer keeps the text from its
        // previous bind instead of being cleared.
        if (TextUtils.isEmpty(item)) {
            return;
        }
        holder.content.setText(item);
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder{

        public TextView content;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
