package com.draralio.sdk.common.ui.mvp;

/**
 * 数据层基类; presenter 由 YLPresenter 创建本对象时赋值
 */
public abstract class YLModel<P extends YLPresenter> {
    protected P presenter;
}
