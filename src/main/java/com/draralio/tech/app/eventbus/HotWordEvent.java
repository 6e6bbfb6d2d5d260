package com.draralio.tech.app.eventbus;

/**
 * 热搜词
 */
public class HotWordEvent {
}
