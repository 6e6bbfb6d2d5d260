/*
 * Abstract RecyclerView adapter base that keeps a raw List as its item source and passes view
 * attach and detach events first to the holder itself, then to an optional listener. Subclasses
 * create and bind holders; setNewData swaps the whole list and forces a full rebind, and the item
 * count follows whatever list is current.
 */
package com.draralio.captainamerican.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.captainamerican.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseRecycleAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    public List data;

    public void setNewData(List data){
        this.data = data;
        notifyDataSetChanged();
    }


    public int getItemCount() {
        // A null list counts as empty, so the adapter works before setNewData is ever called.
        return data!= null ? data.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public void onViewAttachedToWindow(VH holder){
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
        if(viewAttachedToWindowListener != null){
            viewAttachedToWindowListener.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
        if(viewDetachedFromWindowListener != null){
            viewDetachedFromWindowListener.onViewDetachedFromWindow(holder);
        }
    }

    public interface ViewAttachedToWindowListener<VH extends BaseViewHolder>{
        void onViewAttachedToWindow(VH viewHolder);
    }

    public interface ViewDetachedFromWindowListener<VH extends BaseViewHolder>{
        void onViewDetachedFromWindow(VH viewHolder);
    }

    public ViewAttachedToWindowListener viewAttachedToWindowListener;
    public ViewDetachedFromWindowListener viewDetachedFromWindowListener;

}
