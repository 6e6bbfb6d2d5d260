/*
 * The deque lives in the companion, so every instance adds to and removes from one shared queue.
 */
package com.draralio.captainamerican.net.report

import java.util.concurrent.LinkedBlockingDeque

/**
 * 延迟队列
 */
class EventDelayQueue {
    fun addDelayEvent(event: EventDelay) {
        queue.put(event)
    }

    fun removeDelayEvent(event: EventDelay) {
        // This drops every queued entry whose key equals the given one.
        queue.removeAll { it == event }
    }

    companion object {
        var queue = LinkedBlockingDeque<EventDelay>()
    }
}
