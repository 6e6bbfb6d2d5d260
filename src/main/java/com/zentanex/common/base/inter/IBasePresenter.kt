/*
 * Presenter contract: set up data, tear down, and handle EventMsg events passed in.
 */
package com.zentanex.common.base.inter

import com.zentanex.common.event.EventMsg

/**
 * interface for presenter
 *
 */
interface IBasePresenter {
    fun initData()
    fun onDestroy()
    /**
     * 消息事件
     */
    fun message(eventMessage: EventMsg)
}
