/*
 * Binds one chat-room expert into an item_chatroom_expert row: a round avatar, the nickname, and
 * half opacity when the expert is not in the room. InnerViewHolder looks the views up once when a
 * row is created.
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
import com.draralio.tech.app.entity.question.ChatroomListEntity;
import com.draralio.tech.common.image.ImageLoader;

/**
 * 聊天室头部的专家：头像和昵称，不在房间的专家半透明
 */
public class ChatHeaderListViewHolder extends ItemViewHolder<ChatroomListEntity.ChatroomEntity.Expert, ChatHeaderListViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new InnerViewHolder(inflater.inflate(R.layout.item_chatroom_expert, parent, false));
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, ChatroomListEntity.ChatroomEntity.Expert expert) {
        ImageLoader.loadCpRound(holder.avatar, expert.getAvatar());
        holder.name.setText(expert.getNickname());
        // Alpha is set in both cases because rows are recycled; a row dimmed for an absent expert
        // must be reset to full opacity when it is reused for one who is present.
        holder.itemView.setAlpha(expert.isInroom() ? 1f : 0.5f);
    }

    static class InnerViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;

        InnerViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
