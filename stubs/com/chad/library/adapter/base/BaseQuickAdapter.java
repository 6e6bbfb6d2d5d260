// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the project's callers.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a data list, with an optional header row (all header views stacked in
 * one vertical layout) before the data and an optional load-more footer after it.
 * Adapter positions are data positions plus getHeaderLayoutCount().
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;

    private final List<T> mData;
    private LinearLayout mHeaderLayout;
    /**
     * Null until setLoadMoreView is called, and while it is null there is no footer row; the
     * library starts with a default footer view of its own, so there load-more works without this
     * call.
     */
    private LoadMoreView mLoadMoreView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private Class<?> mHolderClass;

    public BaseQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** View type of the data row at index (a data index, not an adapter position). */
    protected abstract int getDefItemViewType(int index);

    /** Creates the holder of a data row of viewType. */
    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void addData(T item) {
        int footer = getLoadMoreViewCount();
        mData.add(item);
        notifyItemInserted(getHeaderLayoutCount() + mData.size() - 1);
        footerCountChanged(footer);
    }

    public void addData(int position, T item) {
        int footer = getLoadMoreViewCount();
        mData.add(position, item);
        notifyItemInserted(getHeaderLayoutCount() + position);
        footerCountChanged(footer);
    }

    public void setData(int index, T item) {
        mData.set(index, item);
        notifyItemChanged(getHeaderLayoutCount() + index);
    }

    public void remove(int position) {
        int footer = getLoadMoreViewCount();
        mData.remove(position);
        notifyItemRemoved(getHeaderLayoutCount() + position);
        footerCountChanged(footer);
    }

    /** Rebinds the data row at position (a data index). */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(getHeaderLayoutCount() + position);
    }

    // ---- expandable rows ----

    /** Inserts the sub rows of the expandable row at adapter position after it. */
    public void expand(int position, boolean animate) {
        // Nothing is returned, while the library's expand returns the number of rows it inserted.
        int index = position - getHeaderLayoutCount();
        AbstractExpandableItem<?> parent = expandableAt(index);
        if (parent == null || parent.isExpanded()) {
            return;
        }
        parent.setExpanded(true);
        @SuppressWarnings("unchecked")
        List<T> subs = (List<T>) parent.getSubItems();
        mData.addAll(index + 1, subs);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, subs.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /** Takes the sub rows (and their own expanded sub rows) of the row at adapter position out. */
    public void collapse(int position, boolean animate) {
        int index = position - getHeaderLayoutCount();
        AbstractExpandableItem<?> parent = expandableAt(index);
        if (parent == null || !parent.isExpanded()) {
            return;
        }
        int removed = removeSubItems(index, parent);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, removed);
        } else {
            notifyDataSetChanged();
        }
    }

    private AbstractExpandableItem<?> expandableAt(int index) {
        T item = getItem(index);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<?>) item : null;
    }

    private int removeSubItems(int index, AbstractExpandableItem<?> parent) {
        int removed = 0;
        for (Object sub : parent.getSubItems()) {
            int at = index + 1;
            if (at >= mData.size() || mData.get(at) != sub) {
                at = mData.indexOf(sub);
            }
            if (at < 0) {
                continue;
            }
            if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) sub).isExpanded()) {
                removed += removeSubItems(at, (AbstractExpandableItem<?>) sub);
            }
            mData.remove(at);
            removed++;
        }
        parent.setExpanded(false);
        return removed;
    }

    // ---- header ----

    public void addHeaderView(View header) {
        boolean created = false;
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            created = true;
        }
        mHeaderLayout.addView(header);
        if (created) {
            notifyItemInserted(0);
        }
    }

    /** 1 when header views were added (they share one row), else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    // ---- load more ----

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setEnableLoadMore(boolean enable) {
        int footer = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (enable) {
            mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        }
        footerCountChanged(footer);
    }

    /** Sets the listener and turns load-more on. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        int footer = getLoadMoreViewCount();
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        footerCountChanged(footer);
    }

    /** As above; requests are posted on recyclerView so they never run inside its layout pass. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
        }
        setOnLoadMoreListener(listener);
    }

    /** The page arrived: back to the idle state, so the footer asks again when shown. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** No more pages: the footer shows its end view and stops asking. */
    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    /** The page failed: the footer shows its fail view; a click on it asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        mLoadMoreStatus = status;
        if (getLoadMoreViewCount() != 0) {
            notifyItemChanged(footerPosition());
        }
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreView == null || mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int footerPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    private void footerCountChanged(int before) {
        int after = getLoadMoreViewCount();
        if (before == after) {
            return;
        }
        if (after == 1) {
            notifyItemInserted(footerPosition());
        } else {
            notifyItemRemoved(footerPosition());
        }
    }

    private void requestLoadMore() {
        mLoadMoreStatus = LoadMoreView.STATUS_LOADING;
        Runnable ask = () -> {
            if (mRequestLoadMoreListener != null) {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.post(ask);
        } else {
            ask.run();
        }
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /** Passes a click on the row at data position to the OnItemClickListener. */
    public void setOnItemClick(View v, int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, v, position);
        }
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    void dispatchItemChildClick(View v, int adapterPosition) {
        int position = adapterPosition - getHeaderLayoutCount();
        if (mOnItemChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION && position >= 0) {
            mOnItemChildClickListener.onItemChildClick(this, v, position);
        }
    }

    /** Makes a click on a data row reach the OnItemClickListener; multi-type adapters route it. */
    protected void bindViewClickListener(final K holder) {
        // A click listener is always set here, so every data row is clickable even with no
        // OnItemClickListener; the library sets it only when such a listener exists.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
            if (position >= 0 && position < mData.size()) {
                setOnItemClick(v, position);
            }
        });
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        return index < mData.size() ? getDefItemViewType(index) : LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        K holder;
        if (viewType == HEADER_VIEW) {
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            holder = createBaseViewHolder(mHeaderLayout);
        } else if (viewType == LOADING_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLoadMoreView.getLayoutId(), parent, false);
            holder = createBaseViewHolder(view);
            view.setOnClickListener(v -> {
                if (mLoadMoreStatus == LoadMoreView.STATUS_FAIL) {
                    requestLoadMore();
                    notifyItemChanged(footerPosition());
                }
            });
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            bindViewClickListener(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            if (mLoadMoreStatus == LoadMoreView.STATUS_DEFAULT) {
                requestLoadMore();
            }
            mLoadMoreView.bind(holder.itemView, mLoadMoreStatus);
            return;
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Unlike the library, no span lookup is set for a GridLayoutManager and no full span for a
        // staggered grid, so the header and footer rows take one cell instead of the whole width.
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /** Creates the holder as the K type the subclass names (by reflection), else a BaseViewHolder. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        if (mHolderClass == null) {
            mHolderClass = findHolderClass();
        }
        if (mHolderClass != BaseViewHolder.class) {
            try {
                // A holder class with no (View) constructor, such as a non-static inner class,
                // makes this throw; the library passes the adapter to an inner class's constructor
                // and otherwise falls back to a plain BaseViewHolder.
                Constructor<?> constructor = mHolderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + mHolderClass.getName() + "(View)", e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return BaseViewHolder.class;
    }

    // ---- listeners ----

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
