/*
 * Bundles a report, a close flag and a delay under a key; data-class equality and hash compare
 * only key.
 */
package com.draralio.captainamerican.net.report

data class EventDelay(val key: String) {

    var event = EventReport()
    var isClose = false
    var delayTime = 0L

}
