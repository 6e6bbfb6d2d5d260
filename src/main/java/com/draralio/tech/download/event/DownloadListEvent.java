/*
 * Pairs a download record with a list-change code. DownloadService passes both unchanged to
 * DownloadManager.onDownloadListEvent, and DownloadTask posts the finish and remove codes.
 */
package com.draralio.tech.download.event;

import com.draralio.tech.provider.db.entity.DownloadEntity;

/**
 * 下载列表变化：state 取 DownloadConstant 的 DOWNLOADING_LIST_ADD / REMOVE / DOWNLOAD_FINISH_LIST_ADD
 */
public class DownloadListEvent {
    private DownloadEntity record;
    private int state;

    public DownloadListEvent(DownloadEntity record, int state) {
        this.record = record;
        this.state = state;
    }

    public DownloadEntity getRecord() {
        return record;
    }

    public int getState() {
        return state;
    }
}
