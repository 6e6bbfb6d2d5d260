/*
 * Binds a Channel into a button-style chip and highlights the chip whose position matches the
 * selected index reported by a SelectedListener. The listener is asked again on each bind, so a
 * new selection appears only on rows that are rebound. The inner holder reports a channel's id and
 * the enclosing holder's page value.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.channel.Channel;

public class RecommendCpChannelViewHolder extends ItemViewHolder<Channel, RecommendCpChannelViewHolder.InnerViewHolder> {
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cp_channel_btn, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.tvChannel = (TextView) view.findViewById(R.id.tv_channel);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position, Channel item) {
        if (item == null) {
            return;
        }

        holder.tvChannel.setText(item.getChannel_name());

        // Without a listener, the background and text colour are left as they were. With a
        // listener, the selected position gets the common button style with white text and every
        // other position gets the disabled style. For example, with selection 2, position 2 is
        // highlighted and positions 0, 1 and 3 are dimmed.
        if (mSelectedListener != null) {
            int selected = mSelectedListener.getSelectedChannel();
            if (selected == position) {
                holder.tvChannel.setBackgroundResource(R.drawable.bg_btn_common);
                holder.tvChannel.setTextColor(App.getInstance().getResources().getColor(R.color.white));
            } else {
                holder.tvChannel.setBackgroundResource(R.drawable.bg_btn_disable);
                holder.tvChannel.setTextColor(App.getInstance().getResources().getColor(R.color.color_btn_text_disable));
            }
        }
    }

    private SelectedListener mSelectedListener;

    public void setSelectedListener(SelectedListener listener) {
        this.mSelectedListener = listener;
    }

    class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder {

        private TextView tvChannel;

        public Channel channel;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getId() {
            if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                return channel.getId();
            }
            return null;
        }

        @Override
        public String getPage() {
            return mPage;
        }
    }

    public interface SelectedListener {
        int getSelectedChannel();
    }
}
