/*
 * A mutable, Serializable set of parameters for the little-video page, built with chained setters.
 * The config travels in an Intent extra and in fragment arguments to the presenter. The presenter
 * reads it once and passes the same object to every load call on the chosen loader. Loaders can
 * change paging state on it, for example prepareConfig resets nowPage to 0.
 */
package com.draralio.sdk.ui.little;

import com.draralio.sdk.data.entity.MediaInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小视频页的参数, 设置方法可链式调用; 作为 Fragment 参数传递
 */
public class LittlePageConfig implements Serializable {

    public String channelID;
    public boolean showTopContainer = true;
    public YLLittleType littleType = YLLittleType.LITTLE_VIDEO;
    /**
     * 已加载到的页码
     */
    public int nowPage;
    public String cpId;
    public int videoType;
    public String keyword;
    /**
     * 只显示传入的列表, 不再请求
     */
    public boolean onlyUseExternalData;
    /**
     * 传入的视频列表和首先播放的视频 id
     */
    public ArrayList<MediaInfo> mediaList;
    public String nowVideoId;

    /**
     * Returns a new instance on every call. showTopContainer starts as true, littleType starts as
     * LITTLE_VIDEO, and every other field keeps its Java default.
     */
    public static LittlePageConfig DefaultConfig() {
        return new LittlePageConfig();
    }

    public LittlePageConfig setChannelID(String channelID) {
        this.channelID = channelID;
        return this;
    }

    public LittlePageConfig setShowTopContainer(boolean showTopContainer) {
        this.showTopContainer = showTopContainer;
        return this;
    }

    public LittlePageConfig setLittleType(YLLittleType littleType) {
        this.littleType = littleType;
        return this;
    }

    public LittlePageConfig setNowPage(int nowPage) {
        this.nowPage = nowPage;
        return this;
    }

    public LittlePageConfig setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public LittlePageConfig setVideoType(int videoType) {
        this.videoType = videoType;
        return this;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach this config. Passing null clears the field.
     */
    public LittlePageConfig setMediaList(List<MediaInfo> mediaList) {
        this.mediaList = mediaList == null ? null : new ArrayList<>(mediaList);
        return this;
    }

    public LittlePageConfig setNowVideoId(String nowVideoId) {
        this.nowVideoId = nowVideoId;
        return this;
    }
}
