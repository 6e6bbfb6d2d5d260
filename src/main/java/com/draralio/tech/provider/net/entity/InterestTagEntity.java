/*
 * Wraps a list of interest tags, each with an id, a name, a cover image and a selected flag that
 * can change after parsing.
 */
package com.draralio.tech.provider.net.entity;

import java.util.List;

/**
 * describe: 兴趣标签列表
 */
public class InterestTagEntity extends BaseEntity {
    private List<Data> data;

    /**
     * Returns null until data has been set, because the field has no initial value.
     */
    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String tag_id;
        private String tag;//标签名
        private String cover;//标签图片
        private boolean selected;//是否已选

        public String getTag_id() {
            return tag_id;
        }

        public String getTag() {
            return tag;
        }

        public String getCover() {
            return cover;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Selection is the only mutable part, so a picker can mark tags without touching id, name
         * or cover.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
