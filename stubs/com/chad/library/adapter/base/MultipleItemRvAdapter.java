// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the project's callers.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.List;

/**
 * Adapter whose rows are bound by item providers, one per view type. Subclasses register their
 * providers in registerItemProvider(), which runs when they call finishInitialize().
 * A row click goes to its provider's onClick / onLongClick.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    protected ProviderDelegate mProviderDelegate = new ProviderDelegate();

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    protected abstract int getViewType(T item);

    public abstract void registerItemProvider();

    /** Registers the providers and hands them the data list. */
    public void finishInitialize() {
        registerItemProvider();
        for (int i = 0; i < mProviderDelegate.size(); i++) {
            mProviderDelegate.at(i).mData = getData();
        }
    }

    @Override
    protected int getDefItemViewType(int index) {
        return getViewType(getData().get(index));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = mProviderDelegate.get(viewType);
        provider.mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mProviderDelegate.layout(viewType), parent, false);
        return createBaseViewHolder(view);
    }

    @Override
    protected void convert(V helper, T item) {
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        mProviderDelegate.get(helper.getItemViewType()).convert(helper, item, position);
    }

    @Override
    protected void bindViewClickListener(final V holder) {
        // An OnItemClickListener set on this adapter is never called, because clicks always go to
        // the provider; in the library an adapter listener takes the click in place of the
        // provider.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
            if (position >= 0 && position < getData().size()) {
                mProviderDelegate.get(holder.getItemViewType()).onClick(holder, getData().get(position), position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
            return position >= 0 && position < getData().size()
                    && mProviderDelegate.get(holder.getItemViewType()).onLongClick(holder, getData().get(position), position);
        });
    }
}
