/*
 * Fetches card data for a stream. type picks the feed path or the ugc-feed path, and all the work
 * happens inside setCallback, which reads the option and media list set earlier. A non-empty
 * preset list is returned at once. Otherwise a request runs with load_type 2 and an optional
 * channel_id; the result is capped to option.num, stored in mediaList and passed to the callback
 * together with its first item.
 */
package com.draralio.sdk.ui.stream.model;

import android.text.TextUtils;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.Path;
import com.draralio.sdk.data.net.Urls;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.ui.stream.StreamCallback;
import com.draralio.sdk.ui.stream.StreamOption;
import com.draralio.tech.common.util.FSLogcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * type 0 取信息流(/video/feed), 1 取小视频流(/video/ugcfeed); 设置 callback 时取数并回调
 */
public class StreamModelImpl implements StreamModel<MediaInfo> {
    private static final String TAG = "YL_STREAM";

    /**
     * 0 selects Path.VIDEO_FEED; any other value selects Path.VIDEO_UGC_FEED.
     */
    private final int type;
    private StreamOption option;
    /**
     * Preset through setMediaList or filled by a successful request. Once it is non-empty, later
     * setCallback calls answer from it without a request.
     */
    private List<MediaInfo> mediaList;

    public StreamModelImpl(int type) {
        this.type = type;
    }

    @Override
    public void setOption(StreamOption option) {
        this.option = option;
    }

    @Override
    public void setMediaList(List<MediaInfo> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public void setCallback(final StreamCallback<MediaInfo> callback) {
        // A null callback skips the fetch entirely.
        if (callback == null) {
            return;
        }
        // This path is synchronous: the callback runs before setCallback returns.
        if (mediaList != null && !mediaList.isEmpty()) {
            callback.onResult(mediaList.get(0), mediaList);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("load_type", "2");
        // channel_id is sent only when an option with a non-empty channel id has been set.
        if (option != null && !TextUtils.isEmpty(option.getChannel_id())) {
            params.put("channel_id", option.getChannel_id());
        }
        String url = Urls.getCommonUrl() + (type == 0 ? Path.VIDEO_FEED : Path.VIDEO_UGC_FEED);
        IYLDataRequest.REQUEST.request(url, params, new YLCallBack<MediaList>() {
            @Override
            public void onSuccess(MediaList data) {
                // With no items, info is null and the list is a new empty ArrayList.
                if (data == null || data.getData() == null || data.getData().isEmpty()) {
                    callback.onResult(null, new ArrayList<MediaInfo>());
                    return;
                }
                List<MediaInfo> list = data.getData();
                // 条数按 option 截取
                if (option != null && option.getNum() > 0 && list.size() > option.getNum()) {
                    // For example, num 3 with 10 results keeps items 0 to 2 in a new list; num 0
                    // keeps all 10.
                    list = new ArrayList<>(list.subList(0, option.getNum()));
                }
                mediaList = list;
                callback.onResult(list.get(0), list);
            }

            @Override
            public void onError(int code, String data, String msg) {
                // A failure is logged with its code and msg.
                FSLogcat.e(TAG, "stream load error " + code + " " + msg);
            }
        });
    }
}
