/*
 * Carries one DownloadEntity as an EventBus message; the record is set at construction and only
 * read back.
 */
package com.draralio.tech.download.event;

import com.draralio.tech.provider.db.entity.DownloadEntity;

public class DownloadShowEvent {
    private DownloadEntity record;

    public DownloadShowEvent(DownloadEntity record) {
        this.record = record;
    }

    public DownloadEntity getRecord() {
        return record;
    }
}
