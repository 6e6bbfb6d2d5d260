/*
 * Loads keyword search results page by page for config.keyword and config.videoType. Load types 1
 * and 2 fail at once with code 0 and send no request.
 */
package com.draralio.sdk.ui.little.loader;

import android.text.TextUtils;

import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.LittleVideoModel;

public class SearchVideoLoader extends LittleVideoModel {
    @Override
    protected void loadData(int mType, YLCallBack<MediaList> callBack, LittlePageConfig config) {
        if (mType == 2) {
            callBack.onError(0, "0", "");
            return;
        }
        if (mType == 1) {
            callBack.onError(0, "0", "");
            return;
        }

        // A missing config or empty keyword fails without changing the page.
        if (config == null || TextUtils.isEmpty(config.keyword)) {
            callBack.onError(0, "0", "请求非法！");
            return;
        }
        // Advanced before sending and kept if the request fails; the caller's callback gets the
        // response directly.
        config.nowPage++;
        IYLDataRequest.REQUEST.searchVideo(config.keyword, config.videoType, "", config.nowPage, callBack);
    }
}
