/*
 * Event with an integer type, an optional payload, a filter string that defaults to empty, and
 * optional extra data.
 */
package com.zentanex.common.event

class EventMsg(var messageType: Int, var message: Any? = null, var filter: String = "", var extra: Any? = null)
