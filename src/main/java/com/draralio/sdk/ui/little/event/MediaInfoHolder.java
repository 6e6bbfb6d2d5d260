/*
 * Wraps one MediaInfo given at construction and hands it back through getMediaInfo; the field is
 * package-visible.
 */
package com.draralio.sdk.ui.little.event;

import com.draralio.sdk.data.entity.MediaInfo;

public class MediaInfoHolder {
    MediaInfo mediaInfo;

    public MediaInfoHolder(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
