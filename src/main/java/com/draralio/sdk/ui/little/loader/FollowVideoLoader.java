/*
 * Loads the feed of videos from followed creators, 20 per page, keeping the page number in the
 * shared config. A refresh or a counter still at 0 restarts from page 1, and the counter advances
 * only after a non-empty result. Each returned item that has a provider is marked as followed
 * before the result is passed on, and errors are forwarded unchanged.
 */
package com.draralio.sdk.ui.little.loader;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.LittleVideoModel;

public class FollowVideoLoader extends LittleVideoModel {

    @Override
    protected void loadData(int loadType, final YLCallBack<MediaList> back, final LittlePageConfig config) {
        // config must be non-null here. For example, load type 1 at page 4 resets to page 1.
        if (loadType == 1 || config.nowPage == 0) {
            config.nowPage = 1;
        }
        IYLDataRequest.REQUEST.getFollowVideo(config.nowPage, 20, new YLCallBack<MediaList>() {
            @Override
            public void onSuccess(MediaList data) {
                // The page only moves on when items came back, so an empty page is asked for again
                // next time. A null item list is treated as empty.
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    config.nowPage++;
                    for (MediaInfo mediaInfo : data.getData()) {
                        if (mediaInfo.getProvider() != null) {
                            mediaInfo.getProvider().setFollowd(true);
                        }
                    }
                }
                // The result is passed on even when it is null or empty.
                back.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg, String detailMsg) {
                back.onError(code, msg, detailMsg);
            }
        });
    }
}
