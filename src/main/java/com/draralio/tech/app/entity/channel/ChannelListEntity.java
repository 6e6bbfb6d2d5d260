/*
 * Response wrapper whose single list field nests a ChannelList, which splits channels into a
 * checked group and an unchecked group and adds a default-selection string.
 */
package com.draralio.tech.app.entity.channel;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.channel.Channel;

import java.util.List;

public class ChannelListEntity extends BaseEntity {

    private ChannelList list;

    public ChannelList getList() {
        return list;
    }

    public void setList(ChannelList list) {
        this.list = list;
    }

    /**
     * Static nested, so it can be created without an outer ChannelListEntity instance; either list
     * may be null if absent, and both are returned without copying.
     */
    public static class ChannelList
    {
        /**
         * Kept as a plain string; nothing here links it to an entry of either list.
         */
        private String def_selected;
        private List<Channel> checked;
        private List<Channel> unchecked;

        public String getDef_selected() {
            return def_selected;
        }

        public void setDef_selected(String def_selected) {
            this.def_selected = def_selected;
        }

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
}
