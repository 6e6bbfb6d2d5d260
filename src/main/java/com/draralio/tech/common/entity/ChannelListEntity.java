/*
 * Entity that splits channels into two lists, checked and unchecked, held in the nested
 * ChannelList; either list stays null until set, so check before iterating.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 频道列表
 */
public class ChannelListEntity extends BaseEntity {
    private ChannelList list;
    /**
     * Static nested, so it can be created without an enclosing ChannelListEntity instance.
     */
    public static class ChannelList {
        private List<Channel> checked;
        private List<Channel> unchecked;

        public List<Channel> getChecked() {
            return checked;
        }

        public void setChecked(List<Channel> checked) {
            this.checked = checked;
        }

        public List<Channel> getUnchecked() {
            return unchecked;
        }

        public void setUnchecked(List<Channel> unchecked) {
            this.unchecked = unchecked;
        }
    }

    public ChannelList getList() {
        return list;
    }

    public void setList(ChannelList list) {
        this.list = list;
    }
}
