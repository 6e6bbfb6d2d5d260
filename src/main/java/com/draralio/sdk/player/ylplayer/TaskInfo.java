/*
 * Describes one play request: the video ID, URL, title, cover resource and display style are fixed
 * when it is built, and the customize fields, producer and tags can be set afterwards. Instances
 * come from the nested Builder. Its cache flag defaults to the global player config and its style
 * defaults to STYLE_MATCH. The constructor then turns caching off for URLs that cannot be cached,
 * whatever the builder asked for. The getters for title, URL and ID return "" in place of null,
 * while the customize, producer and tags getters may return null.
 */
package com.draralio.sdk.player.ylplayer;

import java.io.Serializable;

public class TaskInfo implements Serializable, PlayRequest {

    private final String videoID, url, title;
    private final PlayerStyle style;
    private final int coverID;
    private boolean cacheEnable;
    private String customize1, customize2, customize3;
    private String producer, tags;

    /**
     * Package-private, so outside code must go through the Builder.
     */
    TaskInfo(String videoID, String url, int coverID, PlayerStyle style, boolean cacheEnable, String title) {
        this.videoID = videoID;
        this.url = url;
        this.coverID = coverID;
        this.style = style;
        this.cacheEnable = cacheEnable;
        this.title = title;

        // A local path such as /sdcard/v.mp4, or any URL containing ".m3u8", turns caching off. A
        // null URL leaves the requested flag unchanged.
        if (url != null && (!url.startsWith("http") || url.contains(".m3u8"))) {
            this.cacheEnable = false;
        }
    }

    @Override
    public boolean cacheEnable() {
        return cacheEnable;
    }

    @Override
    public int getCoverID() {
        return coverID;
    }

    @Override
    public String getCustomize1() {
        return customize1;
    }

    @Override
    public String getCustomize2() {
        return customize2;
    }

    @Override
    public String getCustomize3() {
        return customize3;
    }

    @Override
    public String getProducer() {
        return producer;
    }

    @Override
    public float getStyle() {
        // Passing null to the builder's playerStyle makes this call throw.
        return style.value;
    }

    @Override
    public String getTags() {
        return tags;
    }

    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public String getUrl() {
        return url == null ? "" : url;
    }

    @Override
    public String getVideoID() {
        return videoID == null ? "" : videoID;
    }

    public void setCustomize1(String customize1) {
        this.customize1 = customize1;
    }

    public void setCustomize2(String customize2) {
        this.customize2 = customize2;
    }

    public void setCustomize3(String customize3) {
        this.customize3 = customize3;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public static class Builder {

        private String videoIdValue, urlValue, titleValue;
        private int coverIdValue;
        private PlayerStyle styleValue = PlayerStyle.STYLE_MATCH;
        /**
         * The global config is read when the Builder is created, not when build is called.
         */
        private boolean cacheEnableValue = YLPlayerConfig.config().isCacheEnable();

        /**
         * Each call makes a new instance from the current values, so one builder can produce
         * several requests.
         */
        public TaskInfo build() {
            return new TaskInfo(
                    videoIdValue, urlValue, coverIdValue, styleValue, cacheEnableValue, titleValue
            );
        }

        public Builder cacheEnable(boolean value) {
            cacheEnableValue = value;
            return this;
        }

        public Builder coverID(int id) {
            coverIdValue = id;
            return this;
        }

        public Builder playerStyle(PlayerStyle style) {
            styleValue = style;
            return this;
        }

        public Builder title(String title) {
            titleValue = title;
            return this;
        }

        public Builder url(String url) {
            this.urlValue = url;
            return this;
        }

        public Builder videoID(String vid) {
            this.videoIdValue = vid;
            return this;
        }
    }
}
