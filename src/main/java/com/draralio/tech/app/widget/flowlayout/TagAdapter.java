/*
 * Holds the tag data and a set of positions to mark selected, and lets a TagFlowLayout pull views
 * from it. notifyDataChanged asks the attached layout to rebuild everything.
 */
package com.draralio.tech.app.widget.flowlayout;

import android.view.View;

import com.draralio.tech.app.widget.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签数据适配器: 为 TagFlowLayout 的每个位置创建标签 View, 并带上初始选中的位置.
 * The list is read on every notifyDataChanged, so callers may change it in place first.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    /**
     * Set by attach from the layout's setAdapter. notifyDataChanged rebuilds only the most
     * recently attached layout, and does nothing before attachment.
     */
    private TagFlowLayout mTagFlowLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * 返回 null 时该位置不显示标签
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 设置选中的位置, null 表示无选中; 下次 notifyDataChanged 时生效
     */
    public void setSelectedList(Set<Integer> set) {
        // The given set is copied, so later changes to it are not seen here.
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
    }

    public void notifyDataChanged() {
        if (mTagFlowLayout != null) {
            mTagFlowLayout.onChanged();
        }
    }

    void attach(TagFlowLayout layout) {
        mTagFlowLayout = layout;
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }
}
