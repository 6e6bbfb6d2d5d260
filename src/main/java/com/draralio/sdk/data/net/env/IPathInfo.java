/*
 * One endpoint path, starting with "/", appended after a host.
 */
package com.draralio.sdk.data.net.env;

/**
 * 接口路径
 */
public interface IPathInfo {
    String getPath();
}
