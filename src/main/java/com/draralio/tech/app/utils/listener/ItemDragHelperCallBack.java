/*
 * Drag rules for a channel list driven by ItemTouchHelper. Items may be dragged in all four
 * directions but never swiped, and long press does not start a drag, so drags must be started by
 * the caller. onMove decides whether a hovered target is a legal drop and, when it is, hands both
 * adapter positions to OnChannelListener.
 */
package com.draralio.tech.app.utils.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.adapter.viewholder.ChannelViewHolder;
import com.draralio.tech.provider.net.entity.channel.Channel;

public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {


    private OnChannelListener onChannelListener;

    public ItemDragHelperCallBack(OnChannelListener onChannelListener) {
        this.onChannelListener = onChannelListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags of 0 allow no swipe direction, so onSwiped has nothing to handle.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder dest) {
        //不同ViewType之间不能拖拽.
         if (source.getItemViewType() != dest.getItemViewType()) {
            return false;
        }
        // Channel rules apply only when both holders are inner channel holders; any other pair of
        // the same view type may move freely. A stable source cannot move, and no source may land
        // on a channel that is unselected or stable; a null channel skips that side's checks.
        if (source instanceof ChannelViewHolder.InnerViewHolder
                && dest instanceof ChannelViewHolder.InnerViewHolder) {
            ChannelViewHolder.InnerViewHolder sourceHolder = (ChannelViewHolder.InnerViewHolder) source;
            ChannelViewHolder.InnerViewHolder destHolder = (ChannelViewHolder.InnerViewHolder) dest;
            Channel sourceChannel = sourceHolder.channel;
            Channel destChannel = destHolder.channel;
            if(sourceChannel != null && sourceChannel.isStable()){
                return false;
            }
            if (destChannel != null) {
                if(!destChannel.isSelected()){
                    return false;
                }
                if(destChannel.isStable()){
                    return false;
                }
            }
        }
        // The listener hears the move before true is returned, e.g. dragging from position 2 onto
        // 5 calls onItemMove(2, 5); with no listener the move is still accepted.
        if (onChannelListener != null) {
            onChannelListener.onItemMove(source.getAdapterPosition(), dest.getAdapterPosition());
        }
        return true;
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Disabled, so a drag starts only when the caller invokes startDrag on the
        // ItemTouchHelper.
        return false;
    }
}
