/*
 * Loads one creator's videos page by page, 20 per page, for config.cpId and config.videoType. Load
 * types 1 and 2 fail at once with code 0; other types need a non-empty cpId, advance
 * config.nowPage and hand the callback straight to the request layer.
 */
package com.draralio.sdk.ui.little.loader;

import android.text.TextUtils;

import com.draralio.tech.common.util.FSLogcat;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.LittleVideoModel;

public class CpVideosLoader extends LittleVideoModel {
    @Override
    protected void loadData(int loadType, YLCallBack<MediaList> callBack, LittlePageConfig config) {
        if (loadType == 2) {
            callBack.onError(0, "", "");
            return;
        }
        if (loadType == 1) {
            callBack.onError(0, "", "");
            return;
        }

        // A missing config or empty cpId fails with a message, logs it and leaves the page
        // unchanged.
        if (config == null || TextUtils.isEmpty(config.cpId)) {
            callBack.onError(0, "", "作者id非法！");
            FSLogcat.e("YL_LITTLE_MODEL", "cpId 不能为空 ！！！");
            return;
        }
        // Advanced before the request, so a counter at 0 asks for page 1; it stays advanced even
        // if the request fails.
        config.nowPage++;
        IYLDataRequest.REQUEST.cpVideos(config.cpId, config.videoType, config.nowPage, 20, callBack);
    }
}
