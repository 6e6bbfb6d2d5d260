/*
 * Response entity holding a list of MoreEntity items. Each item pairs a type string with a
 * MediaEntity stored under the name video.
 */
package com.draralio.tech.provider.net.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

public class MoreEntityList extends BaseEntity {

    private List<MoreEntity> contents;

    public List<MoreEntity> getContents() {
        return contents;
    }

    public void setContents(List<MoreEntity> contents) {
        this.contents = contents;
    }

    public static class MoreEntity {

        /**
         * Free-form String, read as it comes. Nothing here checks it against a fixed set of
         * values.
         */
        private String type;
        private MediaEntity video;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public MediaEntity getVideo() {
            return video;
        }

        public void setVideo(MediaEntity video) {
            this.video = video;
        }
    }
}
