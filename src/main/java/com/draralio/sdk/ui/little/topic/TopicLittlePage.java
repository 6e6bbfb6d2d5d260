/*
 * Static helpers that read the topic interval and the topic-display flag from DataPreference on
 * each call, so callers can query topic settings without holding a page instance.
 */
package com.draralio.sdk.ui.little.topic;

import com.draralio.sdk.data.DataPreference;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.LittleVideoModel;

public class TopicLittlePage extends LittleVideoModel {

    @Override
    protected void requestData(int page, YLCallBack<MediaList> callback, LittlePageConfig pageConfig) {

    }



    public static int getTopicInterval(){
        return DataPreference.getTopicInterval();
    }

    public static boolean isTopicDisplay(){
        return DataPreference.isTopicDisplay();
    }

}
