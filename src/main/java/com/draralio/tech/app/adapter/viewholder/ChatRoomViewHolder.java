/*
 * Binds a chat room entry into a row showing the room name, an expert indicator and the room logo.
 * The name view is hidden when the name is empty. The indicator depends on the in_experts count,
 * and the logo is handed to ImageLoader on every bind. The views are looked up once in
 * onCreateViewHolder and reused by every later bind.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.question.ChatroomListEntity;
import com.draralio.tech.common.image.ImageLoader;

public class ChatRoomViewHolder extends ItemViewHolder<ChatroomListEntity.ChatroomEntity,ChatRoomViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chatroom_list,parent,false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.expertStateTv = (TextView) view.findViewById(R.id.expert_state);
        holder.roomLogo = (ImageView) view.findViewById(R.id.room_logo);
        holder.roomName = (TextView) view.findViewById(R.id.room_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, ChatroomListEntity.ChatroomEntity item) {
        if (null == item) {
            return;
        }
        // Stored before the state read below, which goes through holder.entity and so sees this
        // item.
        holder.entity = item;
        if (TextUtils.isEmpty(item.getRoom_name())) {
            holder.roomName.setVisibility(View.GONE);
        } else {
            holder.roomName.setVisibility(View.VISIBLE);
            holder.roomName.setText(item.getRoom_name());
        }

        int state = holder.entity.getIn_experts();
        // Any positive count shows the indicator, while 0 or a negative count hides it. INVISIBLE
        // is used rather than GONE, so the indicator's space stays reserved and the row layout
        // does not shift between rooms.
        holder.expertStateTv.setVisibility(state > 0 ? View.VISIBLE : View.INVISIBLE);

        ImageLoader.load(holder.roomLogo,item.getRoom_logo());
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder{

        public ChatroomListEntity.ChatroomEntity entity;
        private ImageView roomLogo;
        private TextView roomName;
        private TextView expertStateTv;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
