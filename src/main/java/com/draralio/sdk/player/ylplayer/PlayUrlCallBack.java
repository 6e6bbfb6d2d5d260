package com.draralio.sdk.player.ylplayer;

/**
 * 播放地址解析回调
 */
public interface PlayUrlCallBack {

    void onPlayUrl(String url);

    void onError(String msg);
}
