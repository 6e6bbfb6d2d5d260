/*
 * Lifecycle stages of a player, from first creation through real playback, resume and pause to
 * destruction.
 */
package com.draralio.tech.app.widget.module;

public enum PlayerStatus {
    /**
     * 第一次创建
     */
    STATUS_ONCREATE,
    /**
     * 开始，用户真正播放了
     */
    STATUS_ONPLAY,
    /**
     * 恢复，页面暂停后恢复常态
     */
    STATUS_ONRESUME,
    /**
     * 暂停播放器（没有释放，还有机会再播放）
     */
    STATUS_ONPAUSE,
    /**
     * 播放器销毁
     */
    STATUS_ONDESTORY
}
