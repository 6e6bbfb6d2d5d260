package com.draralio.sdk.common.ui.mvp;

import android.view.LayoutInflater;
import android.view.View;

/**
 * sdk 页面(Fragment / DialogFragment)的公共约定: 先创建内容 View, 再初始化 View
 */
public interface YLBaseUI {

    /**
     * 填充内容布局
     */
    View onCreateContentView(LayoutInflater inflater);

    /**
     * view 初始化, 参数是 onCreateContentView 返回的 View
     */
    void initView(View contentView);

    /**
     * 页面当前是否对用户可见
     */
    boolean isShow();
}
