/*
 * Binds a chat message into an item_chatroom_icon_msg row with a round avatar, the sender's name
 * and the text. InnerViewHolder caches the three views when the row is created.
 */
package com.draralio.tech.app.milliondollar.chatroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.app.milliondollar.chatroom.model.MessageInfo;
import com.draralio.tech.common.image.ImageLoader;

/**
 * 专家的消息：头像、昵称和内容
 */
public class IconMsgListViewHolder extends ItemViewHolder<MessageInfo, IconMsgListViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new InnerViewHolder(inflater.inflate(R.layout.item_chatroom_icon_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MessageInfo info) {
        // The avatar can be null when the sender has no portrait, because extractMsgInfo stores
        // null in that case; it is still passed through on every bind.
        ImageLoader.loadCpRound(holder.avatar, info.getAvatar());
        holder.name.setText(info.getName());
        holder.content.setText(info.getContent());
    }

    static class InnerViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView content;

        InnerViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
        }
    }
}
