package com.draralio.sdk.ui.stream;

import android.view.View;

/**
 * A bindable item that exposes its root view so a stream can place it in its own container.
 */
public interface StreamItem<T> {

    /**
     * 绑定 Item 数据
     * @param data 数据
     */
    void onBindViewHolder(T data);

    /**
     * 获取 item 视图
     * @return item itemVIew
     */
    View getItemView();
}
