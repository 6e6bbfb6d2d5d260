/*
 * Generic RecyclerView adapter base that keeps a context and a list of T1 items for subclasses to
 * bind. The item count follows the list. setList only swaps the reference and does not notify the
 * view, so callers must refresh it themselves.
 */
package com.draralio.tech.app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T1, T2 extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T2> {

    protected Context mContext;
    protected List<T1> mList;

    public BaseRecyclerAdapter() {

    }

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public BaseRecyclerAdapter(Context context, List<T1> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setList(List<T1> mList) {
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before any data is set.
        return mList != null ? mList.size() : 0;
    }

}
