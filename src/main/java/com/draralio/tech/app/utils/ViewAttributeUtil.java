/*
 * Sets an ImageView's selected flag and image together, doing nothing for a null view.
 */
package com.draralio.tech.app.utils;

import android.widget.ImageView;

/**
 * 控件状态设置
 */
public class ViewAttributeUtil {

    /**
     * 设置图标的选中状态和对应图片；选中状态可由 isSelected() 读回
     */
    public static void setIvSelect(ImageView iv, boolean select, int resId) {
        if (iv == null) return;
        iv.setSelected(select);
        iv.setImageResource(resId);
    }
}
