/*
 * The entry point for single-card streams; both getCardStream and getLittleStream return a
 * LittleStream.
 */
package com.draralio.sdk.ui.stream;

import com.draralio.sdk.ui.stream.feed.FeedStream;
import com.draralio.sdk.ui.stream.little.LittleStream;

/**
 * 单条视频卡片流: 宿主把卡片放进自己的布局
 */
public interface Stream {

    LittleStream getCardStream();

    FeedStream getFeedStream();

    LittleStream getLittleStream();
}
