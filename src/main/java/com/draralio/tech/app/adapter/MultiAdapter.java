/*
 * Multi-type adapter: ItemViewHolder binders are registered in a ViewHolderPool, which maps each
 * item to a view type and each type back to its binder. getItemViewType asks the pool for the
 * item's type, and onCreateViewHolder fetches the binder by that type to build the holder.
 * onBindViewHolder fetches the binder again from the item and hands it the item. Data arrives
 * through set. Click, long-click and attach/detach events are forwarded to optional listeners.
 */
package com.draralio.tech.app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.adapter.util.Linker;
import com.draralio.tech.app.adapter.util.ViewHolderPool;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;

import java.util.List;

public class MultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MultiAdapter.class.getSimpleName();
    /**
     * Registry consulted on type lookup, creation and binding; destroy clears it.
     */
    private ViewHolderPool typePool = new ViewHolderPool();
    /**
     * Raw list held by reference; set and destroy clear it in place.
     */
    private List items;
    private LayoutInflater inflater;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // When no binder is registered for this type, the error is logged and null is returned.
        ItemViewHolder itemViewHolder = typePool.getViewHolder(viewType);
        if (itemViewHolder == null) {
            Log.e(TAG, "not register any view holder");
            return null;
        }
        RecyclerView.ViewHolder viewholder = itemViewHolder.onCreateViewHolder(inflater, parent, viewType);
        setListener(parent, viewholder, viewType);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binder is looked up again from the item here, not from the view type chosen at
        // creation.
        Object item = items.get(position);
        ItemViewHolder itemViewHolder = getItemViewHolder(position);
        if (itemViewHolder != null) {
            // Exceptions thrown by the binder are caught and dropped, so that row keeps whatever
            // the recycled holder already showed.
            try {
                itemViewHolder.onBindViewHolder(holder, position, item);
            } catch (Exception e) {
            }
        }
    }

    public ItemViewHolder getItemViewHolder(int position) {
        Object item = items.get(position);
        return typePool.getViewHolder(item);
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list yields type 0 without consulting the pool.
        if (items == null || items.isEmpty()) {
            Log.i(TAG, "items is empty");
            return 0;
        }
        Object item = items.get(position);
        return typePool.getItemViewType(item);
    }

    public void register(ItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Only this overload gives the holder a back reference to this adapter; the class-based
        // overloads do not set it.
        holder.adapter = this;
        typePool.register(holder);
    }

    public <T> void register(Class<? extends T> clazz, Linker<T> linker, ItemViewHolder... holders) {
        if (clazz == null) {
            return;
        }
        if (holders == null) {
            return;
        }
        // Every holder is registered with the same class and linker. A null entry is logged and
        // skipped by the three-argument overload.
        for (ItemViewHolder holder : holders) {
            register(clazz, holder, linker);
        }
    }


    public <T> void register(Class<? extends T> clazz, ItemViewHolder<T, ?> holder, Linker<T> linker) {
        if (clazz == null || holder == null) {
            Log.e(TAG, "clazz is null or holder is null!");
            return;
        }
        typePool.register(clazz, holder, linker);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void destroy() {
        if (items != null) {
            items.clear();
        }
        if (typePool != null) {
            typePool.destroy();
        }

    }

    public void set(List items) {
        if (items == null) {
            Log.e(TAG, "list must not be null");
            return;
        }
        // Switching to a different list first empties the old one, so a caller still holding it
        // sees it cleared. Passing the same list again just refreshes. A null list is rejected and
        // the current items stay.
        if (this.items != null && this.items != items) {
            this.items.clear();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    protected void setListener(ViewGroup parent, final RecyclerView.ViewHolder viewHolder, int viewType) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it reflects moves since binding. It
                    // can be NO_POSITION while an update is pending.
                    int position = viewHolder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    return onItemLongClickListener.onItemLongClick(v, viewHolder, position);
                }

                // Without a listener, returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (onViewWindowListener != null) {
            onViewWindowListener.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (onViewWindowListener != null) {
            onViewWindowListener.onViewDetachedFromWindow(holder);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnViewWindowListener onViewWindowListener;

    public interface OnViewWindowListener {

        void onViewAttachedToWindow(RecyclerView.ViewHolder holder);

        void onViewDetachedFromWindow(RecyclerView.ViewHolder holder);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setViewWindowListener(OnViewWindowListener listener) {
        this.onViewWindowListener = listener;
    }
}
