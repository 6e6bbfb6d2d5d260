/*
 * Groups app-wide constants: adapter item view types, web page addresses, wallet thresholds kept
 * as strings, and values describing how the app was launched.
 */
package com.draralio.tech.app.utils;

/**
 * des: 将一些常驻的变量、字符串放到一块
 */
public class Constant {

    /**
     * View-type ids; each value must stay distinct for any list that mixes these rows.
     */
    public class ItemType{
        public static final int MEDIA_DETAIL_VIEW = 1;
        public static final int RELATE_MORE_VIEW = 2;
        public static final int COMMENT_TITLE_VIEW = 3;
        public static final int COMMENT_VIEW = 4;
        public static final int COMMENT_DETAIL_VIEW = 5;
        public static final int COMMENT_HEADER_VIEW = 6;
        public static final int COMMENT_DETAIL_TITLE_VIEW = 7;
        public static final int RELATE_AD = 8;
        public static final int MEDIA_RELATES_VIEW = 9;

    }

    public class Web{
        public static final String WENJUAN = "https://s.video-app.example/G";
        public static final String MAKEMONEY = "https://v.video-app.example/makemoney/";
    }

    /**
     * The amounts are strings, so callers must parse them before comparing them as numbers.
     */
    public class Wallet{
        public static final String MEET_WITHDRAW = "1";   //已达到提现标准 走红包提现流程
        public static final String MIN_WITHDRAW = "15";   //提现15元
        public static final String MAX_EXCHANGE = "100000";   //最高兑换金额
        public static final String MIN_EXCHANGE = "100";   //最低兑换金额

    }


    public static final int BOOT_TYPE_PASSIVE=0;//被动启动
    public static final int BOOT_TYPE_MANUAL=1;//主动点击进入

    //boot_pull:
    //url :APP启动时通过网络拉活
    //xiaomi :通过小米推送获取内容后拉活
    //push:通过其他推送获取内容后拉活
    public static final String BOOT_PULL_URL="url";
    public static final String BOOT_PULL_XIAOMI="xiaomi";
    public static final String BOOT_PULL_PUSH="push";



}
