/*
 * The result of creating a topic: the new topic's id and the url of the video that is still under
 * review.
 */
package com.draralio.tech.provider.net.entity.topic;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * describe: 创建话题的结果
 */
public class CreateTopicEntity extends BaseEntity {
    /**
     * Null until set, so check it before reading topic_id or video_url.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String topic_id;
        private String video_url;//审核中的视频地址

        public String getTopic_id() {
            return topic_id;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
