/*
 * Binds a chat message into a single-line text row.
 */
package com.draralio.tech.app.milliondollar.chatroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.app.milliondollar.chatroom.model.MessageInfo;

/**
 * 普通用户的文字消息，一行“昵称：内容”；系统提示只显示内容
 */
public class TextMsgListViewHolder extends ItemViewHolder<MessageInfo, TextMsgListViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new InnerViewHolder(inflater.inflate(R.layout.item_chatroom_text_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MessageInfo info) {
        // For example, a message with name "Tom" and content "hi" shows as "Tom：hi", joined with a
        // full-width colon. A message with style system_text shows only "hi".
        if (info.isSystem()) {
            holder.content.setText(info.getContent());
        } else {
            holder.content.setText(info.getName() + "：" + info.getContent());
        }
    }

    static class InnerViewHolder extends RecyclerView.ViewHolder {
        TextView content;

        InnerViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content);
        }
    }
}
