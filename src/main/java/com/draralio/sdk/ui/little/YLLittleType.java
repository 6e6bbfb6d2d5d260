package com.draralio.sdk.ui.little;

/**
 * 小视频页的数据来源
 */
public enum YLLittleType {
    /**
     * 外部传入的列表(信息流里点开的小视频)
     */
    KS,
    /**
     * 作者的视频
     */
    CP,
    /**
     * 关注的作者的视频
     */
    FOLLOW,
    /**
     * 小视频频道
     */
    LITTLE_VIDEO
}
