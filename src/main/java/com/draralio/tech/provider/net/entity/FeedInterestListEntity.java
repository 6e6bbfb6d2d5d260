/*
 * Wraps a list of interest tags from a feed response, each with an id, a name and a selected flag.
 */
package com.draralio.tech.provider.net.entity;

import java.util.List;

/**
 * describe: 信息流中的兴趣标签列表
 */
public class FeedInterestListEntity extends BaseEntity {
    private List<Tag> data;

    public static class Tag {
        private String tag_id;
        private String tag;//标签名
        private boolean selected;//是否已选

        public String getTag_id() {
            return tag_id;
        }

        public String getTag() {
            return tag;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The only setter, so selection can change on a parsed tag while its id and name stay as
         * received.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
