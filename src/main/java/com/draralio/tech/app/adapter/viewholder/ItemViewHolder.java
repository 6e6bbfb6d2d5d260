/*
 * Base for per-type item factories: each subclass creates and binds one holder type for one data
 * type, and all subclasses share a page name that defaults to an empty string.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.adapter.MultiAdapter;

public abstract class ItemViewHolder<T, VH extends RecyclerView.ViewHolder> {
    public MultiAdapter adapter;

    public Object extra;

    //创建ViewHolder
    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    //绑定数据
    public abstract void onBindViewHolder(VH holder, int position, T t);
/**
 * Subclasses use this when reporting, so setPage should run before items are bound.
 */
protected String mPage="";

    public void setPage(String page) {
        mPage = page;
    }
}
