/*
 * DownloadTask posts this as a sticky event after each finished download with a null record, so
 * getRecord may return null.
 */
package com.draralio.tech.download.event;

import com.draralio.tech.provider.db.entity.DownloadEntity;

public class RecentDownloadRecordEvent {
    private DownloadEntity record;

    public RecentDownloadRecordEvent(DownloadEntity record) {
        this.record = record;
    }

    public DownloadEntity getRecord() {
        return record;
    }
}
