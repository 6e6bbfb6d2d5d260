/*
 * Startup entity: data holds the user plus playback and domain settings. Data and its nested
 * Bitratelist are inner (non-static) classes, so each instance is tied to an enclosing outer
 * instance. All switches and counts are kept as raw strings, and nothing here parses or checks
 * them. Callers must convert cache_num and interpret the 0/1 flags themselves.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.user.UserEntity;

import java.util.List;

/**
 * describe: app启动启动接口实体类
 */
public class InitEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner class, so creating it needs an existing InitEntity instance.
     */
    public class Data {

        /**
         * User record delivered together with the startup settings.
         */
        private UserEntity user;

        private Bitratelist bitratelist;//视频播放请求参数设置

        private String usetransfer;//0-不启用，1-启用；控制是否需要替换域名

        private String https;//0-http;1-https；是否需要对源文件进行替换域名

        private String cache_num;//3/5/7/；播放倒数第几个开始缓存

        private String howto_million;//赚钱原理说明

        private String howto_rich;//发财教程说明

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public Bitratelist getBitratelist() {
            return bitratelist;
        }

        public void setBitratelist(Bitratelist bitratelist) {
            this.bitratelist = bitratelist;
        }

        public String getUsetransfer() {
            return usetransfer;
        }

        public void setUsetransfer(String usetransfer) {
            this.usetransfer = usetransfer;
        }

        public String getHttps() {
            return https;
        }

        public void setHttps(String https) {
            this.https = https;
        }

        /**
         * Returned as set; for example, "5" must be parsed by the caller before it can be used as
         * a count.
         */
        public String getCache_num() {
            return cache_num;
        }

        public void setCache_num(String cache_num) {
            this.cache_num = cache_num;
        }

        public String getHowto_million() {
            return howto_million;
        }

        public void setHowto_million(String howto_million) {
            this.howto_million = howto_million;
        }

        public String getHowto_rich() {
            return howto_rich;
        }

        public void setHowto_rich(String howto_rich) {
            this.howto_rich = howto_rich;
        }


        /**
         * Bitrate settings: play is a single string, and bitrates is a list of entries with code
         * and name.
         */
        public class Bitratelist {
            private String play;

            public String getPlay() {
                return play;
            }

            public void setPlay(String play) {
                this.play = play;
            }

            public List<Bitrates> getBitrates() {
                return bitrates;
            }

            public void setBitrates(List<Bitrates> bitrates) {
                this.bitrates = bitrates;
            }

            private List<Bitrates> bitrates;


            /**
             * Private, with code and name fields and no accessors, so only code inside Bitratelist
             * can read an entry's fields.
             */
            private class Bitrates {
                private String code;
                private String name;
            }
        }

    }
}
