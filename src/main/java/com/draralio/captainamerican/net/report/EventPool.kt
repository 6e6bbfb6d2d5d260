/*
 * Recycles EventReport objects through one shared queue. getEventReport polls a pooled object or
 * builds a new one, and EventReport.releaseEvent offers it back.
 */
package com.draralio.captainamerican.net.report

import java.util.concurrent.ConcurrentLinkedQueue

class EventPool {
    companion object {
        val reportQueue = ConcurrentLinkedQueue<EventReport>()

        @Synchronized
        fun getEventReport(): EventReport {
            // Synchronizing keeps the isEmpty check and poll together for callers of this method.
            // Each object is reset on the way out, not on release.
            return if (reportQueue.isEmpty()) EventReport().reset()
            else reportQueue.poll().reset()
        }

        /**
         * Empties the pool, and later calls build fresh objects.
         */
        fun releasePool() {
            reportQueue.clear()
        }
    }



}
