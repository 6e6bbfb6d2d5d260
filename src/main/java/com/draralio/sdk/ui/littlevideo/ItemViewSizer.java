/*
 * A hook the holder calls on each bind to set the item view's size from its position and media.
 */
package com.draralio.sdk.ui.littlevideo;

import android.view.View;

import com.draralio.sdk.data.entity.MediaInfo;

/**
 * 绑定数据时按列表布局和视频宽高设置条目大小
 */
public interface ItemViewSizer {
    void applySize(View view, int position, MediaInfo data);
}
