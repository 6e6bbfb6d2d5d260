/*
 * DownloadTask posts this as a sticky event whenever a download's whole percent changes; it holds
 * the live entity, so readers see its latest fields.
 */
package com.draralio.tech.download.event;

import com.draralio.tech.provider.db.entity.DownloadEntity;

public class ProgressEvent {
    private DownloadEntity record;

    public ProgressEvent(DownloadEntity record) {
        this.record = record;
    }

    public DownloadEntity getRecord() {
        return record;
    }
}
