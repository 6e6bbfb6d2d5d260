/*
 * A result hook; info can be null, with an empty list, when nothing loads.
 */
package com.draralio.sdk.ui.stream;

import java.util.List;

/**
 * 卡片数据返回: info 为要显示的第一条, list 为这次得到的全部
 */
public abstract class StreamCallback<T> {

    public abstract void onResult(T info, List<T> list);
}
