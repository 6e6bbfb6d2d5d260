/*
 * Holds the hybrid feed's items and the current selection, and fetches pages from the hybrid video
 * endpoint. The request type sent with each call also decides, on success, whether the list is
 * replaced or appended, and the presenter is then told which range changed. One flag allows only
 * one request at a time. selectItem turns a position into a playback request through the
 * presenter.
 */
package com.draralio.sdk.ui.hybridfeed;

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
import java.util.Map;

public class HybridFeedModel extends YLModel<HybridFeedPresenter> {

    /**
     * Set before a request and cleared in both callbacks. While it is true, any further refresh or
     * load-more call is dropped, not queued.
     */
    private boolean isLoading = false;

    /**
     * The fragment's adapter reads this list, so it is changed in place rather than replaced.
     */
    List<Object> items = new ArrayList<>();

    // current 可能无效
    int currentIndex = -1;
    /**
     * Compared by reference in selectItem, so selecting the same media again does not restart
     * playback.
     */
    private MediaInfo currentMedia;

    void refresh() {
        requestPage(1);
    }

    void loadMore() {
        requestPage(0);
    }

    void loadInitial() {
        requestPage(2);
    }

    private void requestPage(final int loadType) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("load_type", String.valueOf(loadType));
        String url = Urls.getCommonUrl() + Path.VIDEO_HYBRID;
        requestData(url, map, new YLCallBack<MediaList>() {
            @Override
            public void onSuccess(MediaList item) {
                isLoading = false;
                // Null, missing or empty data counts as no content. It leads to a toast, the
                // empty-page handling and a report with a count of zero.
                if (item == null || item.getData() == null || item.getData().size() <= 0) {
                    presenter.showToast("没有更多内容了");
                    presenter.showEmpty();
                    ReporterEngine.instance().reportVideoFeed(0, 0, Path.VIDEO_HYBRID.getPath());
                } else {
                    applyItems(loadType, item.getData());
                    ReporterEngine.instance().reportVideoFeed(0, item.getData().size(), Path.VIDEO_HYBRID.getPath());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, String result) {
                isLoading = false;
                presenter.showNetError();
            }
        });
    }

    // load_type: 2 首次加载, 1 刷新, 0 加载更多
    private void applyItems(int loadType, List<MediaInfo> data) {
        if (loadType == 2
                || loadType == 1) {
            // The list is cleared and refilled in place, which keeps the adapter's reference to it
            // valid.
            getItems().clear();
            getItems().addAll(data);
            presenter.showItems(true, 0, data.size());
        } else if (loadType == 0) {
            // Example: 20 items plus a page of 10 gives showItems(false, 20, 10), an insert of 10
            // at position 20.
            int originalSize = getItems().size();
            getItems().addAll(data);
            presenter.showItems(false, originalSize, data.size());
        }
    }

    List<Object> getItems(){
        if(items == null){
            items = new ArrayList<>();
        }
        return items;
    }

    public void selectItem(int position) {
        // Positions outside the list, including -1, are ignored and leave the selection unchanged.
        if (position >= 0 && position < getItems().size()) {
            currentIndex = position;
            if (!(getItems().get(position) instanceof MediaInfo)) {
                // 非视频条目
                currentMedia = null;
                presenter.playItem(currentIndex, null);
            } else {
                // For the same media object, currentIndex is still updated but playback is not
                // restarted.
                if (getItems().get(position) == currentMedia) {
                    return;
                }
                currentMedia = (MediaInfo) getItems().get(position);
                presenter.playItem(currentIndex, currentMedia);
            }
        }
    }

    MediaInfo getCurrentMedia(){
        return currentMedia;
    }
}
