/*
 * A serializable holder of a title plus duration and pos in milliseconds.
 */
package com.draralio.sdk.reprotlib.body.player;

import java.io.Serializable;

/**
 * 播放进度数据，时间单位为毫秒
 */
public class PlayData implements Serializable {

    public String title;
    public long duration;
    public long pos;
}
