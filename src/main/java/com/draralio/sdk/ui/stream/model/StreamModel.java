/*
 * A contract for card data. In StreamModelImpl, setCallback starts the fetch immediately, so the
 * option and media list must be set before it.
 */
package com.draralio.sdk.ui.stream.model;

import com.draralio.sdk.ui.stream.StreamCallback;
import com.draralio.sdk.ui.stream.StreamOption;

import java.util.List;

/**
 * 卡片数据: 有传入列表时用它, 否则按 option 请求; 结果交给 callback
 */
public interface StreamModel<T> {

    void setOption(StreamOption option);

    void setMediaList(List<T> mediaList);

    void setCallback(StreamCallback<T> callback);
}
