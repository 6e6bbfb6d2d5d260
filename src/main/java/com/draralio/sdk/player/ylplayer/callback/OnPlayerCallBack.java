/*
 * Receives playback lifecycle events for one request, each with the statistics page and video id.
 * The engine calls the matching method when the player reaches playing, pause, complete or error.
 */
package com.draralio.sdk.player.ylplayer.callback;

import com.draralio.sdk.player.ylplayer.PlayRequest;

/**
 * 播放器回调；page 为统计页面
 */
public interface OnPlayerCallBack {

    void onStart(String page, String videoID, PlayRequest request);

    void onPause(String page, String videoID, PlayRequest request);

    void onComplete(String page, String videoID, PlayRequest request);

    void onError(String page, String videoID, PlayRequest request);
}
