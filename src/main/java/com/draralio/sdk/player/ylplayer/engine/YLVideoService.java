/*
 * Starts background video preloading through ALPreVideo, passing the url first and the id second,
 * and can report the outcome on the MAIN dispatcher.
 */
package com.draralio.sdk.player.ylplayer.engine;

import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLCoroutineScope;
import com.yl.metadata.ALPreVideo;

public class YLVideoService {

    /**
     * 视频预加载
     *
     * @param videoID 视频id
     * @param url 视频下载url
     */
    public static void preLoadVideo(final String videoID, final String url) {
        // No listener is given, so completion and errors go unreported.
        ALPreVideo.instance().preload(url, videoID);
    }

    /**
     * 视频预加载；回调可以监听预加载回调
     *
     * @param videoID 视频id
     * @param url 视频下载url
     * @param callback 预加载监听回调
     */
    public static void preLoadVideo(final String videoID, final String url, final ALPreVideo.PreloadListener callback) {
        // Each preload result is reposted to the MAIN dispatcher, so the caller's listener runs
        // there. The null check sits inside the posted task, which means a null listener still
        // lets the preload run and its results are simply dropped.
        ALPreVideo.instance().preload(url, videoID, new ALPreVideo.PreloadListener() {
            @Override
            public void onPreloadSuccess(final String path) {
                YLCoroutineScope.instance.execute(Dispatcher.MAIN, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPreloadSuccess(path);
                        }
                    }
                });
            }

            @Override
            public void onPreloadError(final String path, final String errorCode) {
                YLCoroutineScope.instance.execute(Dispatcher.MAIN, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPreloadError(path, errorCode);
                        }
                    }
                });
            }
        });
    }
}
