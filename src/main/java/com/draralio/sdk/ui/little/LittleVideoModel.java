/*
 * The base data source for the little-video page. The presenter calls loadData with a load type
 * and the page config. By default loadData forwards to requestData with config.nowPage, and
 * requestData here only reports failure; subclasses override these to fetch data. onMediaSwitched
 * lets a source react to page changes, and prepareConfig resets paging.
 */
package com.draralio.sdk.ui.little;

import com.draralio.sdk.common.ui.mvp.YLModel;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.YLCallBack;

/**
 * 小视频数据来源基类; 子类按数据来源实现 loadData(外部列表、作者、关注、搜索、合集、小视频流).
 * loadType: 0 加载下一页, 1 刷新(最新), 2 首次加载
 */
public class LittleVideoModel extends YLModel<LittleVideoPresenter> {

    public void setPresenter(LittleVideoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 默认按页码请求: 交给 requestData
     */
    protected void loadData(int loadType, YLCallBack<MediaList> callback, LittlePageConfig config) {
        // loadType is ignored on this default path; the page number comes only from
        // config.nowPage.
        requestData(config.nowPage, callback, config);
    }

    /**
     * 默认没有数据来源
     */
    protected void requestData(int page, YLCallBack<MediaList> callback, LittlePageConfig config) {
        // Reports an error with code 0. The presenter's onError then clears its loading flag and
        // shows a toast.
        callback.onError(0, "", "");
    }

    /**
     * 首次加载前重置分页
     */
    protected void prepareConfig(LittlePageConfig config) {
        config.nowPage = 0;
    }

    /**
     * 翻到了另一条视频; mType 为翻页方向(1 向后, -1 向前)
     */
    protected void onMediaSwitched(int mType, MediaInfo mediaInfo, MediaInfo lastMediaInfo) {
    }
}
