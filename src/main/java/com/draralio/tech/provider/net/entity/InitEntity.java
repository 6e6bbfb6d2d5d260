/*
 * Models the start-up configuration response: a Data object of feature switches, reward amounts,
 * links, timeouts and nested objects, on top of the shared status fields. Most switches are plain
 * ints or strings returned exactly as set. The only logic is in getHome_state, which replaces a
 * null with "1", and getProtocol, which maps the https flag to a URL scheme prefix. Data and its
 * Bitratelist are inner, non-static classes, so each instance is tied to an enclosing object,
 * while Ugc is a static, Serializable nested class.
 */
package com.draralio.tech.provider.net.entity;

import com.draralio.tech.provider.net.entity.channel.CpaChannelPagebar;
import com.draralio.tech.provider.net.entity.user.UserEntity;

import java.io.Serializable;
import java.util.List;

public class InitEntity extends BaseEntity {

    /**
     * Null until set; every switch lives on this object, so callers need a null check before
     * reading any of them.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing InitEntity, as in
     * initEntity.new Data().
     */
    public class Data {
        /**
         * Scheme prefixes returned by getProtocol; each ends in "://" so a host can be appended
         * directly.
         */
        public static final String HTTP = "http://";
        public static final String HTTPS = "https://";

        /**
         * The two https values that getProtocol recognises; its switch compares against these
         * exact strings.
         */
        public static final String HTTPS_ON = "1";     // 开启https
        public static final String HTTPS_OFF = "0";    // 关闭https

        /**
         * Int switches that are never set read as 0, which by the listed codes means the off or
         * not-in-effect state.
         */
        private int black_play;// 视频播放接口url黑名单 1-生效，0-不生效
        private int black_data;// 全站黑名单 1-生效，0-不生效
        /**
         * Initialised to "" so the splash getters return an empty string, not null, unless a null
         * is set later.
         */
        private String splash_link = "";// 开屏广告链接
        private String splash_img = "";// 开屏广告图片
        /**
         * The nested objects (page_bar, user, bitratelist, xiaomi_play_bar, ugc) have no default
         * and stay null until set.
         */
        private PagebarEntity page_bar;
        private int has_redbag;// 是否有红包 0:没有， 1:有
        private UserEntity user;
        private Bitratelist bitratelist;
        /**
         * Kept as a string flag that no helper here reads, so callers compare it with "1" or "0"
         * themselves.
         */
        private String usetransfer;// 是否启用tranfer_state断网续传，1-启用，0-不启用
        /**
         * Read through getHttps or getProtocol; any value other than "0" or "1" gives an empty
         * scheme.
         */
        private String https;// 0:http 1:https

        /**
         * The count is kept as a string, so a caller that needs a number must parse it and handle
         * non-numeric text.
         */
        private String cache_num;// 可缓存的个数
        private String howto_million;// 如何参与百万英雄 url
        private String howto_rich3;// 如何参与女神问答 url
        private String howto_ace;// 如何参与男神问答 url
        private String welfare_center;// 福利中心url
        /**
         * watch_reward_num and watch_reward_coin share a description but are separate fields with
         * their own getters, so callers must pick the right one.
         */
        private int watch_reward_num;//视频播放达到指定进度给奖励的数量
        private int pull_screen_num;//投屏按钮上报的数量
        /**
         * Left at 0 when never set, so any caller that divides by it or takes a modulus must guard
         * against zero.
         */
        private int interest_tag_rate;// 显示兴趣标签的频率 n,即是每播放n个视频弹出一次兴趣标签
        private int watch_reward;// 观看视频奖励 1:开启 0:不开启
        private int watch_reward_coin;//视频播放达到指定进度给奖励的数量
        private int serial_play;// 是否连播 0:非连播  1: 连播
        private int share_reward_coin;//分享完成获奖励数量
        /**
         * curr_play, h5_cur_play, feed_play and xiaomi_play are int selectors returned unchanged;
         * the code that reads them decides what each value means.
         */
        private int curr_play;//视频播放接口从哪个接口取值
        private int h5_cur_play;
        private int feed_play;//feed详情页
        private int xiaomi_play;//小米播放
        private CpaChannelPagebar xiaomi_play_bar;
        private int open_ad_timeout;//开屏页超时熔断时长
        private int ad_show_time;   //首页弹屏视频广告播放时长上限，data单位，超过data时长后隐藏广告画面，播放视频
        private Ugc ugc;
        private int share_wxfriend;  //0 不开启新分享， 1 开启新分享
        /**
         * The field initialiser supplies the default "1", and getHome_state restores it if a null
         * is set later.
         */
        private String home_state = "1"; //=0，显示倒数计时页；=1，跳转问答列表

        public CpaChannelPagebar getXiaomi_play_bar() {
            return xiaomi_play_bar;
        }

        public void setXiaomi_play_bar(CpaChannelPagebar xiaomi_play_bar) {
            this.xiaomi_play_bar = xiaomi_play_bar;
        }

        public void setHome_state(String home_state) {
            this.home_state = home_state;
        }

        /**
         * Writes "1" back into the field when it finds null, so the stored value is no longer null
         * after this call. For example, after setHome_state(null) the next read returns "1".
         */
        public String getHome_state() {
            if(home_state == null){
                home_state = "1";
            }
            return home_state;
        }



        /**
         * 描述:设置开屏广告图片
         */
        public void setSplash_img(String splash_img) {
            this.splash_img = splash_img;
        }

        /**
         * 描述:设置开屏广告链接
         */
        public void setSplash_link(String splash_link) {
            this.splash_link = splash_link;
        }

        /**
         * 描述:开屏广告链接获取
         */
        public String getSplash_link() {
            return splash_link;
        }

        /**
         * 描述:开屏广告图片获取
         */
        public String getSplash_img() {
            return splash_img;
        }

        public PagebarEntity getPage_bar() {
            return page_bar;
        }

        public void setPage_bar(PagebarEntity page_bar) {
            this.page_bar = page_bar;
        }

        /**
         * 描述:获取是否有红包的开关
         */
        public int getHas_redbag() {
            return has_redbag;
        }

        public void setHas_redbag(int has_redbag) {
            this.has_redbag = has_redbag;
        }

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

        /**
         * 描述:获取是否启用tranfer_state断网续传
         */
        public String getUsetransfer() {
            return usetransfer;
        }

        public void setUsetransfer(String usetransfer) {
            this.usetransfer = usetransfer;
        }

        public void setHttps(String https) {
            this.https = https;
        }

        public String getHttps() {
            return https;
        }

        public String getProtocol() {
            String https = getHttps();
            switch (https == null ? "" : https){
                case HTTPS_ON:
                    return HTTPS;
                case HTTPS_OFF:
                    return HTTP;
                default:
                    return "";
            }
        }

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

        public String getHowto_rich3() {
            return howto_rich3;
        }

        public void setHowto_rich3(String howto_rich3) {
            this.howto_rich3 = howto_rich3;
        }

        public String getWelfare_center() {
            return welfare_center;
        }

        public void setWelfare_center(String welfare_center) {
            this.welfare_center = welfare_center;
        }

        public int getWatch_reward_num() {
            return watch_reward_num;
        }

        public void setWatch_reward_num(int watch_reward_num) {
            this.watch_reward_num = watch_reward_num;
        }

        public int getPull_screen_num() {
            return pull_screen_num;
        }

        public void setPull_screen_num(int pull_screen_num) {
            this.pull_screen_num = pull_screen_num;
        }

        public int getInterest_tag_rate() {
            return interest_tag_rate;
        }

        public void setInterest_tag_rate(int interest_tag_rate) {
            this.interest_tag_rate = interest_tag_rate;
        }

        public int getWatch_reward() {
            return watch_reward;
        }

        public void setWatch_reward(int watch_reward) {
            this.watch_reward = watch_reward;
        }

        public int getWatch_reward_coin() {
            return watch_reward_coin;
        }

        public void setWatch_reward_coin(int watch_reward_coin) {
            this.watch_reward_coin = watch_reward_coin;
        }

        public int getSerial_play() {
            return serial_play;
        }

        public void setSerial_play(int serial_play) {
            this.serial_play = serial_play;
        }

        public int getShare_reward_coin() {
            return share_reward_coin;
        }

        public void setShare_reward_coin(int share_reward_coin) {
            this.share_reward_coin = share_reward_coin;
        }

        public int getCurr_play() {
            return curr_play;
        }

        public void setCurr_play(int curr_play) {
            this.curr_play = curr_play;
        }

        public int getBlack_play() {
            return black_play;
        }

        public void setBlack_play(int black_play) {
            this.black_play = black_play;
        }

        public String getHowto_ace() {
            return howto_ace;
        }

        public void setHowto_ace(String howto_ace) {
            this.howto_ace = howto_ace;
        }

        public int getOpen_ad_timeout() {
            return open_ad_timeout;
        }

        public void setOpen_ad_timeout(int open_ad_timeout) {
            this.open_ad_timeout = open_ad_timeout;
        }

        public int getAd_show_time() {
            return ad_show_time;
        }

        public void setAd_show_time(int ad_show_time) {
            this.ad_show_time = ad_show_time;
        }

        public Ugc getUgc() {
            return ugc;
        }

        public void setUgc(Ugc ugc) {
            this.ugc = ugc;
        }

        public int getShare_wxfriend() {
            return share_wxfriend;
        }

        public void setShare_wxfriend(int share_wxfriend) {
            this.share_wxfriend = share_wxfriend;
        }

        public int getBlack_data() {
            return black_data;
        }

        public void setBlack_data(int black_data) {
            this.black_data = black_data;
        }

        public int getXiaomi_play() {
            return xiaomi_play;
        }

        public void setXiaomi_play(int xiaomi_play) {
            this.xiaomi_play = xiaomi_play;
        }

        public int getFeed_play() {
            return feed_play;
        }

        public void setFeed_play(int feed_play) {
            this.feed_play = feed_play;
        }

        public int getH5_cur_play() {
            return h5_cur_play;
        }

        public void setH5_cur_play(int h5_cur_play) {
            this.h5_cur_play = h5_cur_play;
        }

        /**
         * Inner class of Data that holds a play string and a list of Bitrates; each instance needs
         * an enclosing Data.
         */
        public class Bitratelist {
            public String getPlay() {
                return play;
            }

            public void setPlay(String play) {
                this.play = play;
            }

            private String play;
            private List<Bitrates> bitrates;

            public List<Bitrates> getBitrates() {
                return bitrates;
            }

            public void setBitrates(List<Bitrates> bitrates) {
                this.bitrates = bitrates;
            }

            private class Bitrates {
                private String name;
                private String code;

            }

        }
    }

    /**
     * Static and Serializable, so unlike Data it can be created without an enclosing object. Its
     * two durations are plain ints that default to 0.
     */
    public static class Ugc implements Serializable{
        private int min_duration;
        private int max_duration;

        public int getMin_duration() {
            return min_duration;
        }

        public void setMin_duration(int min_duration) {
            this.min_duration = min_duration;
        }

        public int getMax_duration() {
            return max_duration;
        }

        public void setMax_duration(int max_duration) {
            this.max_duration = max_duration;
        }
    }

}
