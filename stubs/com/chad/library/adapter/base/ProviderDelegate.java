// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the project's callers.
package com.chad.library.adapter.base;

import android.util.SparseArray;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;

/** The providers of a MultipleItemRvAdapter, keyed by the view type of their @ItemProviderTag. */
public class ProviderDelegate {
    private final SparseArray<BaseItemProvider> mProviders = new SparseArray<>();
    private final SparseArray<Integer> mLayouts = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        ItemProviderTag tag = provider.getClass().getAnnotation(ItemProviderTag.class);
        if (tag == null) {
            throw new IllegalStateException(provider.getClass().getName() + " has no @ItemProviderTag");
        }
        mProviders.put(tag.viewType(), provider);
        mLayouts.put(tag.viewType(), tag.layout());
    }

    BaseItemProvider get(int viewType) {
        BaseItemProvider provider = mProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider registered for view type " + viewType);
        }
        return provider;
    }

    int layout(int viewType) {
        get(viewType);
        return mLayouts.get(viewType);
    }

    int size() {
        return mProviders.size();
    }

    BaseItemProvider at(int i) {
        return mProviders.valueAt(i);
    }
}
