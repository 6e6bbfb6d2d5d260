/*
 * Holds a backend reply: a return code and message plus a Config whose ad_list has one PageConfig
 * per ad placement. Each PageConfig gives where ads appear, the first slot, the gap between ads,
 * the ad ids to use or reuse, and ad_bottom with a map of AdSource entries. Only getters, setters
 * and toString are defined, with no parsing or checks.
 */
package com.draralio.sdk.ui.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台API返回的数据格式
 */
public class MTAdConfig {

    /**
     * Kept as text, so callers compare return codes as strings.
     */
    private String retcode;
    private String retmsg;
    private Config data;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MTAdConfig{" +
                "retcode='" + retcode + '\'' +
                ", retmsg='" + retmsg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class PageConfig {

        //广告所在位置
        private String position;
        //新闻频道
        private String channel_id;
        //首次出现的位置
        private int first_pos;
        //间隔几条新闻
        private int interval_num;
        //接口返回多个AD
        private List<String> ad_ids;
        //复用相同广告id
        private String repeated_id;

        private String ad_bottom;
        private Map<String, AdSource> bottomAds;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public int getFirst_pos() {
            return first_pos;
        }

        public void setFirst_pos(int first_pos) {
            this.first_pos = first_pos;
        }

        public int getInterval_num() {
            return interval_num;
        }

        public void setInterval_num(int interval_num) {
            this.interval_num = interval_num;
        }

        /**
         * Returns a new empty list when unset, so callers can iterate without a null check; items
         * added to that returned list are not stored.
         */
        public List<String> getAd_ids() {
            return ad_ids == null ? new ArrayList<String>() : ad_ids;
        }

        public void setAd_ids(List<String> ad_ids) {
            this.ad_ids = ad_ids;
        }

        public String getRepeated_id() {
            return repeated_id;
        }

        public void setRepeated_id(String repeated_id) {
            this.repeated_id = repeated_id;
        }

        /**
         * Leaves out channel_id, ad_bottom and bottomAds.
         */
        @Override
        public String toString() {
            return "PageConfig{" +
                    "position='" + position + '\'' +
                    ", first_pos=" + first_pos +
                    ", interval_num=" + interval_num +
                    ", ad_ids=" + ad_ids +
                    ", repeated_id='" + repeated_id + '\'' +
                    '}';
        }

        public String getAd_bottom() {
            return ad_bottom;
        }

        public void setAd_bottom(String ad_bottom) {
            this.ad_bottom = ad_bottom;
        }

        /**
         * Like getAd_ids, returns a fresh empty map when unset, which is not saved in the field.
         */
        public Map<String, AdSource> getBottomAds() {
            return bottomAds == null ? new HashMap<String, AdSource>() : bottomAds;
        }

        public void setBottomAds(Map<String, AdSource> bottomAds) {
            this.bottomAds = bottomAds;
        }
    }

    public static class Config {
        private List<PageConfig> ad_list;

        /**
         * Unlike the PageConfig collection getters, this returns null when the list is unset.
         */
        public List<PageConfig> getAd_list() {
            return ad_list;
        }

        public void setAd_list(List<PageConfig> ad_list) {
            this.ad_list = ad_list;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "ad_list=" + ad_list +
                    '}';
        }
    }
}
