package com.draralio.tech.player.proxy;

/**
 * 代理 管理
 */

public class ProxyManager {

}
