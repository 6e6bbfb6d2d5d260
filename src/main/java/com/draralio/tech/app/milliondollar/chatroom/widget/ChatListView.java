/*
 * A RecyclerView subclass for the chat message list that adds nothing beyond the three standard
 * constructors, so it can be inflated from XML.
 */
package com.draralio.tech.app.milliondollar.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天消息列表
 */
public class ChatListView extends RecyclerView {

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
