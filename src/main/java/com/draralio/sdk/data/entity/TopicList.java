/*
 * Only a holder for TopicEntity, a Serializable topic record filled by Gson whose counts arrive as
 * strings and are shown as given.
 */
package com.draralio.sdk.data.entity;

import java.io.Serializable;

/**
 * 话题列表
 */
public class TopicList {

    /**
     * Static nested, so it can be created and deserialized without a TopicList instance.
     */
    public static class TopicEntity implements Serializable {
        private String topic_id;
        private String title;
        private String cover;
        private String video_num;
        private String view_dis;

        public String getTopic_id() {
            return topic_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getVideo_num() {
            return video_num;
        }

        /**
         * 播放量的展示文字
         */
        public String getView_dis() {
            return view_dis;
        }
    }
}
