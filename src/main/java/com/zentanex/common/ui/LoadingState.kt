/*
 * Each value equals the constant's ordinal, running 0 to 3 in declaration order.
 */
package com.zentanex.common.ui

/**
 * 列表底部加载状态，value 是 LoadFootView.textStr 的下标
 */
enum class LoadingState(val value: Int) {
    RESET(0),       // 初始状态
    LOADING(1),     // 正在加载
    LOAD_ERROR(2),  // 加载失败
    HAS_NO_MORE(3)  // 没有更多了
}
