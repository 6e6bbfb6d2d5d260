/*
 * Adapter that lays out an optional single head, the data items and an optional single foot,
 * creating holders through pluggable creators and binding them through BaseViewHolder.bind. A head
 * or foot exists exactly when its creator is set. Binding also drives paging: when a position near
 * the end is bound, checkPreLoad asks OnPreLoadListener for the next page once per item count.
 */
package com.draralio.sdk.common.ui.recycle;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.ui.inter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器: 可选的头部、数据条目、可选的尾部; 位置均为适配器位置(有头部时数据从 1 开始)。
 * 数据列表以引用保存, 调用方修改列表后调用 notify 方法刷新。
 */
public class YLRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Negative, so they stay apart from the types returned by itemType, which default to 0.
     */
    static final int TYPE_HEAD = -1000;
    static final int TYPE_FOOT = -1001;

    protected List<T> dataList = new ArrayList<>();
    private IViewHolderCreator<T> itemCreator;
    private IViewHolderCreator<Object> headCreator;
    private IViewHolderCreator<Object> footCreator;
    private IRecycleViewItemType<T> itemType;
    private OnItemClickListener<T> clickListener;
    private ViewAttachedToWindowListener attachListener;
    private OnPreLoadListener preLoadListener;
    private int preLoadNumber;
    /**
     * 上次触发预加载时的条目数, 同一页只触发一次
     */
    private int preLoadedCount = -1;

    public YLRecycleAdapter<T> itemCreator(IViewHolderCreator<T> creator) {
        this.itemCreator = creator;
        return this;
    }

    public YLRecycleAdapter<T> headCreator(IViewHolderCreator<Object> creator) {
        this.headCreator = creator;
        return this;
    }

    public YLRecycleAdapter<T> footCreator(IViewHolderCreator<Object> creator) {
        this.footCreator = creator;
        return this;
    }

    public YLRecycleAdapter<T> itemType(IRecycleViewItemType<T> itemType) {
        this.itemType = itemType;
        return this;
    }

    public YLRecycleAdapter<T> clickListener(OnItemClickListener<T> listener) {
        this.clickListener = listener;
        return this;
    }

    public YLRecycleAdapter<T> viewAttachListener(ViewAttachedToWindowListener listener) {
        this.attachListener = listener;
        return this;
    }

    public YLRecycleAdapter<T> preLoadListener(OnPreLoadListener listener) {
        this.preLoadListener = listener;
        return this;
    }

    /**
     * 距离末尾还剩几条时开始预加载
     */
    public YLRecycleAdapter<T> preLoadNumber(int number) {
        this.preLoadNumber = number;
        return this;
    }

    public YLRecycleAdapter<T> setDataList(List<T> list) {
        // A null list becomes a fresh empty list, so getItemCount never reads null.
        this.dataList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChange();
        return this;
    }

    public void notifyDataSetChange() {
        // Resetting the guard lets preload fire again after a full reload, even if the new list
        // has the same count as before.
        preLoadedCount = -1;
        notifyDataSetChanged();
    }

    public void notifyItemChange(int position) {
        notifyItemChanged(position);
    }

    /**
     * 局部刷新, payload 交给条目的 onBindViewHolder(data, payloads)
     */
    public void notifyItemChange(int position, Object payload) {
        notifyItemChanged(position, payload);
    }

    public void notifyItemRangeInsert(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    int headCount() {
        return headCreator != null ? 1 : 0;
    }

    int footCount() {
        return footCreator != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headCount() + dataList.size() + footCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headCount()) {
            return TYPE_HEAD;
        }
        int index = position - headCount();
        // Example with a head and 3 items: position 0 is the head, 1 to 3 map to indices 0 to 2,
        // and 4 is the foot.
        if (index >= dataList.size()) {
            return TYPE_FOOT;
        }
        return itemTypeOf(dataList.get(index), index);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return headCreator.createViewHolder(parent.getContext(), parent, viewType);
        }
        if (viewType == TYPE_FOOT) {
            return footCreator.createViewHolder(parent.getContext(), parent, viewType);
        }
        return createItemHolder(parent, viewType);
    }

    BaseViewHolder<T> createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<T> holder = itemCreator.createViewHolder(parent.getContext(), parent, viewType);
        // Item click is wired at creation, so a listener set later only reaches holders created
        // after that; proxyClick children still dispatch through the listener passed at bind.
        if (clickListener != null) {
            holder.enableItemClick();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // An empty payload list makes bindHolder do a full bind.
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        int index = position - headCount();
        // Head and foot positions fall outside the list and bind with null data.
        Object data = index >= 0 && index < dataList.size() ? dataList.get(index) : null;
        bindHolder(holder, data, position, payloads, clickListenerFor(data));
        checkPreLoad(position);
    }

    @SuppressWarnings("unchecked")
    static void bindHolder(BaseViewHolder holder, Object data, int position, List<Object> payloads, OnItemClickListener listener) {
        // bind comes first, so data, position and listener are already set inside the holder's
        // onBindViewHolder.
        holder.bind(data, position, listener);
        if (payloads.isEmpty()) {
            holder.onBindViewHolder(data);
        } else {
            holder.onBindViewHolder(data, payloads);
        }
    }

    private void checkPreLoad(int position) {
        if (preLoadListener == null) {
            return;
        }
        int count = getItemCount();
        // Example: head, 20 items, foot and preLoadNumber 3 give count 22 and a bound of 22 - 1 -
        // 1 - 3 = 17, so binding any of the last four items (positions 17 to 20) or the foot fires
        // once; it fires again only after the count changes or notifyDataSetChange resets the
        // guard, so a page that adds nothing does not repeat the request.
        if (position >= count - 1 - footCount() - preLoadNumber && preLoadedCount != count && preLoadListener.hasMore()) {
            preLoadedCount = count;
            preLoadListener.onLoadMore();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
        if (attachListener != null) {
            attachListener.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
        if (attachListener != null) {
            attachListener.onViewDetachedFromWindow(holder);
        }
    }

    ViewAttachedToWindowListener attachListener() {
        return attachListener;
    }

    /**
     * In the base adapter every holder gets the same listener, head and foot included with null
     * data; the multi adapter overrides this per item.
     */
    OnItemClickListener clickListenerFor(Object data) {
        return clickListener;
    }

    @SuppressWarnings("unchecked")
    int itemTypeOf(Object data, int index) {
        // Without itemType every data item has type 0, so one itemCreator serves them all.
        return itemType != null ? itemType.getItemTypeForDataPosition((T) data, index) : 0;
    }
}
