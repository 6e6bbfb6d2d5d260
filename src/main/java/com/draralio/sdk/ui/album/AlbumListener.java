package com.draralio.sdk.ui.album;

import com.draralio.sdk.data.entity.MediaInfo;

import java.util.List;

/**
 * 合集数据回调
 */
public interface AlbumListener {

    /**
     * 当前播放的视频换成了 mediaInfo
     */
    void onCurrentMediaChanged(MediaInfo mediaInfo);

    /**
     * 合集的一页返回; operationIndex 0 插在列表头, 1 接在列表尾; retainIndex 是当前视频在合集里的位置, index 是新数据在合集里的起点
     */
    void onAlbumDataLoaded(int operationIndex, List<MediaInfo> data, int retainIndex, int index);
}
