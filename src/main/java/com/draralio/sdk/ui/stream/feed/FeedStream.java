/*
 * A chainable contract for a feed card. option and load return the stream so calls can be chained.
 * load either fetches data or uses a given list, and into attaches getView to a host ViewGroup.
 */
package com.draralio.sdk.ui.stream.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.stream.StreamOption;

import java.util.List;

/**
 * 信息流卡片: load 之后 into 放进宿主布局
 */
public interface FeedStream {

    View getView();

    void into(ViewGroup parent);

    FeedStream load(Context context);

    FeedStream load(Context context, List<MediaInfo> mediaInfoList);

    FeedStream option(StreamOption option);
}
