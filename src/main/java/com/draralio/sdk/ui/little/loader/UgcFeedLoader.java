/*
 * Loads a UGC feed for the id given to setUgcId, allowing one request at a time through the
 * loading flag. A call is dropped without any callback while a load is running, when config is
 * null, or when config asks for external data only. On success the result is passed on. When it
 * holds more than one item, the last item is saved to player preferences as JSON and its cover
 * image is preloaded.
 */
package com.draralio.sdk.ui.little.loader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.draralio.tech.common.BaseApp;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.player.utils.PlayerPreference;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.LittleVideoModel;
import com.draralio.sdk.uibase.util.ImageLoader;

public class UgcFeedLoader extends LittleVideoModel {
    private String ugcId;
    /**
     * Set before each request and cleared in both callbacks.
     */
    private boolean loading = false;

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }

    @Override
    protected void loadData(int mType, final YLCallBack<MediaList> callback, LittlePageConfig config) {
        // A call that arrives while loading gets no callback at all.
        if (loading) {
            return;
        }
        if (config == null || config.onlyUseExternalData) {
            return;
        }
        loading = true;
        // Type 2 runs the inherited prepareConfig before the request.
        if (mType == 2) {
            prepareConfig(config);
        }

        // mType is passed through unchanged as the feed request type.
        IYLDataRequest.REQUEST.ugcFeed(ugcId, mType, new YLCallBack<MediaList>() {
            @Override
            public void onSuccess(MediaList data) {
                // Cleared before delivering the result, so the callback can start the next load.
                loading = false;
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // With more than one item, the last one is saved and its cover preloaded. A null
                // data is skipped.
                if (data != null && data.getData() != null && data.getData().size() > 1) {
                    MediaInfo lastMediaInfo = data.getData().get(data.getData().size() - 1);
                    PlayerPreference.saveLastMedia(new Gson().toJson(lastMediaInfo));
                    if (lastMediaInfo != null && !TextUtils.isEmpty(lastMediaInfo.getFImg())) {
                        ImageLoader.preLoad(BaseApp.get(), lastMediaInfo.getFImg());
                    }
                }
            }

            @Override
            public void onError(int code, String msg, String detailMsg) {
                // Cleared on failure too, so a later call can retry.
                loading = false;
                callback.onError(code, msg, detailMsg);
            }
        });
    }
}
