/*
 * Binds a Channel into a channel tile. The name's text size is picked by its length, and a
 * highlight color is used for the current channel. Only when the owning adapter is a
 * ChannelManageAdapter, the background, close button and add marker are also set from selection
 * and edit mode. The current channel comes from setCurrentChannel and is compared with equals on
 * each bind. Nothing is bound while the inherited adapter field is null.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.ChannelManageAdapter;
import com.draralio.tech.provider.net.entity.channel.Channel;

public class ChannelViewHolder extends ItemViewHolder<Channel, ChannelViewHolder.InnerViewHolder> {

    /**
     * Compared against each bound item with equals. While it is null, no tile gets the main color.
     */
    private Channel mCurrentChannel;

    public ChannelViewHolder() {
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_channel, parent, false);
        InnerViewHolder holder = new InnerViewHolder(v);
        holder.channelText = (TextView) v.findViewById(R.id.channel);
        holder.close = v.findViewById(R.id.close);
        holder.addChannel = v.findViewById(R.id.add_channel);
        holder.channelTextLayout = v.findViewById(R.id.layout_channel_text);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, Channel item) {
        if (null == item) {
            return;
        }
        // Without an adapter even the tag and holder.channel stay as they were, so a recycled
        // holder still shows its earlier channel.
        if (null == adapter) {
            return;
        }
        holder.channel = item;
        holder.itemView.setTag(item);
        if (!TextUtils.isEmpty(item.getChannel_name())) {
            holder.channelText.setText(item.getChannel_name());
            // Length counts UTF-16 chars. Names of 1–3 chars use channel_normal_size, exactly 4
            // use channel_four_size, and 5 or more use channel_five_size. For example, a 6-char
            // name gets the five size.
            int length = item.getChannel_name().length();
            if (length <= 3) {
                holder.channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getResources().getDimension(R.dimen.channel_normal_size));
            } else if (length == 4) {
                holder.channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getResources().getDimension(R.dimen.channel_four_size));
            } else {
                holder.channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getResources().getDimension(R.dimen.channel_five_size));
            }
        } else {
            // An empty name clears the text but keeps whatever text size the previous bind set.
            holder.channelText.setText("");
        }
        // Both conditions are needed: a channel equal to the current one but not selected still
        // gets the normal color.
        if (item.equals(mCurrentChannel)
                && item.isSelected()) {
            holder.channelText.setTextColor(holder.itemView.getResources().getColor(R.color.color_main));
        } else {
            holder.channelText.setTextColor(holder.itemView.getResources().getColor(R.color.color_channel_normal));
        }

        // Background, close and add views are set for every item, so recycled views never keep
        // stale state.
        if (adapter instanceof ChannelManageAdapter) {
            if (item.isSelected() && ((ChannelManageAdapter) adapter).isEditMode()) {
                holder.channelTextLayout.setBackgroundDrawable(holder.itemView.getResources().getDrawable(R.drawable.bg_item_channel_selected));
                // Stable channels never show the close view, even when selected in edit mode.
                if (item.isStable()) {
                    holder.close.setVisibility(View.GONE);
                } else {
                    holder.close.setVisibility(View.VISIBLE);
                }
            } else {
                holder.close.setVisibility(View.GONE);
                holder.channelTextLayout.setBackgroundDrawable(holder.itemView.getResources().getDrawable(R.drawable.bg_item_channel_normal));
            }
            // Selected channels hide addChannel; unselected channels show it.
            if (item.isSelected()) {
                holder.addChannel.setVisibility(View.GONE);
            } else {
                holder.addChannel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only stores the value. Tiles pick it up the next time they are bound.
     */
    public void setCurrentChannel(Channel mCurrentChannel) {
        this.mCurrentChannel = mCurrentChannel;
    }

    public static class InnerViewHolder extends RecyclerView.ViewHolder {

        public TextView channelText;
        public Channel channel;
        public View addChannel;
        public View close;
        public View channelTextLayout;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

}
