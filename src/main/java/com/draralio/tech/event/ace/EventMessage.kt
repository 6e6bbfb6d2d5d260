package com.draralio.tech.event.ace

/* EventMessage 事件消息*/
class EventMessage(var messageType: EventType, var message: Any? = null, var messageFrom: String = "")
