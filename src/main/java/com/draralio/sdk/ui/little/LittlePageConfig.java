package com.draralio.sdk.ui.little;

import java.io.Serializable;

/**
 * 小视频页的参数, 设置方法可链式调用; 作为 Fragment 参数传递
 */
public class LittlePageConfig implements Serializable {

    public String channelID;
    public boolean showTopContainer = true;
    public YLLittleType littleType = YLLittleType.LITTLE_VIDEO;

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
}
