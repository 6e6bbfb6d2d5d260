/*
 * Int codes for player actions, passed as the what argument of sendMessage and deal. The values
 * run from 66301 to 66323 but skip 66304, 66312 and 66314; each code must stay distinct, or the
 * dealer cannot tell two actions apart.
 */
package com.draralio.tech.player.message;

public class Message {
    public static final int ACTION_PAUSE = 66301;
    public static final int ACTION_PLAY = 66302;
    /**
     * 全屏或者小屏
     */
    public static final int ACTION_FULL_OR_SMALL = 66303;

    public static final int ACTION_SEEK_BEGIN = 66305;
    public static final int ACTION_SEEK_END = 66306;
    public static final int ACTION_BACK = 66307;
    public static final int ACTION_ERROR_PLAY = 66308;

    public static final int ACTION_SHOW = 66309;
    public static final int ACTION_HIDE = 66310;
    public static final int ACTION_CLICK = 66311;
    public static final int ACTION_MORE = 66313;

    /**
     * 继续播放
     */
    public static final int ACTION_REPLAY = 66315;
    /**
     * 非Wifi环境点击播放
     */
    public static final int ACTION_PLAY_IN_MOBILE = 66316;
    public static final int ACTION_CHANGE_DEFINITION = 66317;

    public static final int ACTION_PLAY_NEXT = 66318;
    public static final int ACTION_SHARE = 66319;
    public static final int ACTION_MUTE = 66320;
    public static final int ACTION_SPEED = 66321;
    public static final int ACTION_PLAY_PRE = 66322;

    public static final int ACTION_JUMP_TO_BLACK = 66323;
}
