/*
 * Binds a ChannelDivider into a divider row made of a title, a hint and an optional action text.
 * The action click listener is attached once per holder in onCreateViewHolder. It reads
 * holder.item only when clicked, so it forwards whatever divider onBindViewHolder stored last to
 * the listener given through setOnActionClickListener. The row's top margin depends on whether the
 * divider has action text.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.channel.ChannelDivider;

public class ChannelDividerHolder extends ItemViewHolder<ChannelDivider, ChannelDividerHolder.InnerViewHolder> {
    private OnActionClickListener onActionClickListener;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_channel_divider, parent, false);
        final InnerViewHolder holder = new InnerViewHolder(v);
        holder.title = (TextView) v.findViewById(R.id.title);
        holder.hint = (TextView) v.findViewById(R.id.hint);
        holder.action = (TextView) v.findViewById(R.id.action);

        // Clicks that arrive before any bind are dropped, because holder.item is still null.
        // Clicks are also dropped while no listener is set.
        holder.action.setOnClickListener(v1 -> {
            if (null != onActionClickListener && null != holder.item) {
                onActionClickListener.onClick(holder.item);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, ChannelDivider item) {
        // A null item returns early, so the views and holder.item keep whatever the previous bind
        // left in them.
        if (null == item) {
            return;
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.title.setText(item.getTitle());
        } else {
            holder.title.setText("");
        }

        // The cast requires the parent to supply MarginLayoutParams; any other params type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        if (!TextUtils.isEmpty(item.getAction())) {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(item.getAction());
            // Rows with an action sit flush at topMargin 0, and rows without one get
            // channel_margin_top. Both branches write the margin, so a recycled row never keeps
            // the other case's value.
            layoutParams.topMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            holder.action.setVisibility(View.GONE);
            layoutParams.topMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.channel_margin_top);
            holder.itemView.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(item.getHint())) {
            holder.hint.setText(item.getHint());
        } else {
            holder.hint.setText("");
        }
        // Stored last, so the action click listener forwards exactly this divider.
        holder.item = item;
        holder.itemView.setTag(item);
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public interface OnActionClickListener {
        void onClick(ChannelDivider divider);
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView hint;
        public TextView action;
        public ChannelDivider item;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

}
