/*
 * Loads the hybrid video feed from the server and keeps the loaded items in a list that the
 * presenter reads. refresh, reloadLatest and loadMore all send the same request and differ only in
 * load_type (1, 2 or 0). A loading flag drops any call made while a request is still pending. On
 * success the page either replaces the list (types 1 and 2) or is appended (type 0), and the
 * presenter is told which range changed. Empty pages and errors reach the presenter as no-data or
 * no-network states.
 */
package com.draralio.sdk.ui.hybridfeed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.draralio.sdk.common.ui.mvp.YLModel;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.Path;
import com.draralio.sdk.data.net.Urls;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.reprotlib.ReporterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HybridFeedModel2 extends YLModel<HybridFeedPresenter2> {
    /**
     * Set when a request starts and cleared in both callback branches; while it is set, new
     * requests are ignored, not queued.
     */
    private boolean loading = false;
    /**
     * Package-visible because the presenter reads it directly to check for emptiness.
     */
    List<MediaInfo> mediaList = new ArrayList<>();

    void refresh() {
        requestFeed(1);
    }

    /**
     * 已加载的列表数据，为空时重新创建
     *
     * @return 列表数据
     */
    List<MediaInfo> getMediaList() {
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        return mediaList;
    }

    void loadMore() {
        requestFeed(0);
    }

    void reloadLatest() {
        requestFeed(2);
    }

    private void requestFeed(final int loadType) {
        if (loading) return;
        loading = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("load_type", String.valueOf(loadType));

        requestData(Urls.getCommonUrl() + Path.VIDEO_HYBRID, params, new YLCallBack<MediaList>() {

            @Override
            public void onSuccess(MediaList mediaListResponse) {
                loading = false;

                // A null body, null data or an empty page counts as the end of the feed, and the
                // stored list is left untouched.
                if (mediaListResponse == null || mediaListResponse.getData() == null || mediaListResponse.getData().size() <= 0) {
                    presenter.showToast("没有更多内容了");
                    presenter.showNoData();
                    ReporterEngine.instance().reportVideoFeed(0, 0, Path.VIDEO_HYBRID.getPath());
                } else {
                    applyResult(loadType, mediaListResponse.getData());
                    ReporterEngine.instance().reportVideoFeed(0, mediaListResponse.getData().size(), Path.VIDEO_HYBRID.getPath());
                }
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMsg, @Nullable String errorData) {
                loading = false;
                presenter.showNoNet();
            }
        });
    }

    private void applyResult(int loadType, List<MediaInfo> data) {
        // Types 1 and 2 clear and refill the list, and type 0 appends to it; any other value
        // changes nothing. renderList is always called before the stored list changes.
        if (loadType == 2 || loadType == 1) {
            getMediaList().clear();
            presenter.renderList(data, true);
            getMediaList().addAll(data);
            presenter.onDataLoaded(true, 0, data.size());
        } else if (loadType == 0) {
            // The size before appending is the position of the first new item. With 20 items
            // loaded and 10 arriving, the presenter gets start 20 and count 10.
            int firstVisiblePosition = getMediaList().size();
            presenter.renderList(data, false);
            getMediaList().addAll(data);
            presenter.onDataLoaded(false, firstVisiblePosition, data.size());
        }
    }

    /**
     * Copies the like flag and like count onto the first stored item with the same video id.
     * TextUtils.equals also matches two null ids. Returns that item's index so only one row is
     * refreshed, or -1 when the video is not in the list.
     */
    int updateLikeState(MediaInfo mediaInfo) {
        String videoId = mediaInfo.getVideo_id();
        List<MediaInfo> mediaList = getMediaList();
        for (int i = 0; i < mediaList.size(); i++) {
            if (TextUtils.equals(videoId, mediaList.get(i).getVideo_id())) {
                mediaList.get(i).setIsLike(mediaInfo.getIsLike());
                mediaList.get(i).setLike_num(mediaInfo.getLike_num());
                return i;
            }
        }
        return -1;
    }

}
