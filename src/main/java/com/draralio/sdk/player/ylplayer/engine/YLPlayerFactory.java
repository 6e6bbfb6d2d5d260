/*
 * Builds player engines. Plain engines come straight from YLMultiPlayerEngine by context or
 * container, and cloud engines wrap that engine in a YLCloudPlayerEngine. Lookups scan the wrapper
 * registry and, on a match, return a fresh wrapper over the one found, which takes a hold on it.
 */
package com.draralio.sdk.player.ylplayer.engine;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * 播放引擎工厂类
 */
public class YLPlayerFactory {

    public static IYLPlayerEngine createCloudEngine(Context c){
        return new YLCloudPlayerEngine(YLMultiPlayerEngine.getEngineByContext(c));
    }

    public static IYLPlayerEngine createEngine(Context c){
        return YLMultiPlayerEngine.getEngineByContext(c);
    }

    public static IYLPlayerEngine createCloudEngine(ViewGroup container){
        return new YLCloudPlayerEngine(YLMultiPlayerEngine.getEngineByContainer(container));
    }

    public static IYLPlayerEngine createEngine(ViewGroup container){
        return YLMultiPlayerEngine.getEngineByContainer(container);
    }

    /**
     * 返回云引擎（底层依然是同一个播放器,且视频未被回收）
     */
    public static IYLPlayerEngine findEngineByID(String videoID){
        // An empty or null id gives null. Otherwise the newest wrapper whose own video id matches
        // is returned; stopped wrappers have a null id and never match.
        if (TextUtils.isEmpty(videoID)) return null;

        for (IYLPlayerEngine e : YLCloudPlayerEngine.instances) {
            if (videoID.equals(e.getCurrentVideoID())) {
                return new YLCloudPlayerEngine(e);
            }
        }
        return null;
    }

    /**
     * 返回单例特性的云引擎
     */
    public static IYLPlayerEngine findSingleEngineByTag(String tag) {
        if (TextUtils.isEmpty(tag)) return null;

        for (IYLPlayerEngine e : YLCloudPlayerEngine.instances) {
            if (e instanceof YLCloudPlayerEngine && tag.equals(((YLCloudPlayerEngine) e).getTag())) {
                return new YLCloudPlayerEngine(e);
            }
        }
        return null;
    }

    /**
     * 构建单例特性的云引擎
     */
    public static IYLPlayerEngine makeSingleEngine(IYLPlayerEngine engine, String tag) {
        // The tag goes on this new wrapper itself, so a later lookup by tag returns a further
        // wrapper around it.
        return new YLCloudPlayerEngine(engine).setTag(tag);
    }


}
