/*
 * Receives the clicked view, its list position and the data at that position.
 */
package com.draralio.sdk.common.ui.inter;

import android.view.View;

/**
 * 列表条目点击
 */
public interface OnItemClickListener<T> {
    void onClick(View view, int position, T data);
}
