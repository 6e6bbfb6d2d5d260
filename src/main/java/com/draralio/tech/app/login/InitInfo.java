/*
 * Keeps the app's start-up configuration in a lazily created singleton and copies most of its
 * fields into preferences. It also updates the database cache size and the stored user.
 * setInitInfo ignores a response without data. Otherwise it keeps the entity in memory and
 * persists it. Readers such as getXiaomiPlay prefer the in-memory copy and fall back to the
 * persisted value, so values can still be read before this run's configuration has arrived.
 */
package com.draralio.tech.app.login;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.Item;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.InitEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.preference.PreferenceItem;

/**
 * desc : 初始化的数据
 */
public class InitInfo {

    private static InitInfo instance;

    /**
     * Created on first call; the class lock with a second null check stops two threads from each
     * creating an instance.
     */
    public static InitInfo getInstance() {
        if (instance == null) {
            synchronized (InitInfo.class) {
                if (instance == null) {
                    instance = new InitInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Last accepted configuration; null until setInitInfo receives an entity whose data is not
     * null.
     */
    private InitEntity initEntity;

    /**
     * 设置初始化数据
     */
    public void setInitInfo(InitEntity entity) {
        if (entity == null || entity.getData() == null) {
            return;
        }
        initEntity = entity;
        saveInitInfo(entity);
    }

    public InitEntity getInitInfo() {
        return initEntity;
    }


    /**
     * 保存初始化数据
     */
    public void saveInitInfo(InitEntity entity) {

        //手机 cache 里面的数据量
        if (!TextUtils.isEmpty(entity.getData().getCache_num())) {
            // The cache count is applied to the database limit at once and also stored in
            // preferences further down.
            DB.instance().setChannelMediaMax(Integer.valueOf(entity.getData().getCache_num()));
        }

        UserEntity initUser = entity.getData().getUser();
        UserEntity userEntity = User.getInstance().getUser();
        String userId = userEntity == null ? null : userEntity.getUserid();
        // Name and avatar are refreshed only when the configuration's user has the same non-empty
        // id as the current user. In every other case, including a missing user, the stored user
        // preference is set to an empty string.
        if (initUser != null
                && !TextUtils.isEmpty(initUser.getUserid())
                && TextUtils.equals(initUser.getUserid(), userId)) {
            User.getInstance().updateUserNameAvatar(initUser);
        } else {
            Preference.instance().putString(PreferenceItem.PREF_USER, "");
        }

        if (!TextUtils.isEmpty(entity.getData().getCache_num())) {
            Preference.instance().putString(PreferenceItem.PREF_CACHE_NUM, entity.getData().getCache_num());
        }

        Preference.instance().putString(PreferenceItem.PREF_SHOW_RICH3, entity.getData().getHowto_rich3());
        Preference.instance().putString(PreferenceItem.PREF_SHOW_MILLION, entity.getData().getHowto_million());

        //保存网络协议
        Preference.instance().putString(PreferenceItem.PREF_HTTP, entity.getData().getProtocol());

        Preference.instance().putInt(PreferenceItem.PREF_SERIAl_PLAY, entity.getData().getSerial_play());
        // 保存底部tab信息
        Preference.instance().putString(PreferenceItem.PREF_PAGE_BAR, JSON.toJSONString(entity.getData().getPage_bar()));
        Preference.instance().putString(PreferenceItem.PREF_XIAOMI_PLAY_BAR, JSON.toJSONString(entity.getData().getXiaomi_play_bar()));

        //开屏广告超时时间
        Preference.instance().putInt(PreferenceItem.PREF_OPEN_AD_TIMEOUT, entity.getData().getOpen_ad_timeout());


        Preference.instance().putString(PreferenceItem.PREF_SHOW_SMALL_VIDEO, entity.getData().getHowto_ace());

        // The UGC config is written only when present, so an earlier stored value stays when the
        // field is missing.
        if (entity.getData().getUgc() != null) {
            Preference.instance().putString(PreferenceItem.PREF_UGC_CONFIG, JSON.toJSONString(entity.getData().getUgc()));
        }

        Preference.instance().putString(PreferenceItem.PREF_HOME_STATE, entity.getData().getHome_state());

        //微信分享开关
        Preference.instance().putInt(PreferenceItem.PREF_WEIXIN_SHARE, entity.getData().getShare_wxfriend());
        //小米广告开关
        Preference.instance().putInt(PreferenceItem.PREF_XIAOMI_PLAY, entity.getData().getXiaomi_play());
        // 闪屏图片
        Preference.instance().putString(PreferenceItem.PREF_SPLASH_IMG, entity.getData().getSplash_img());
        // 打开闪屏后的跳转链接
        Preference.instance().putString(PreferenceItem.PREF_SPLASH_LINK, entity.getData().getSplash_link());
    }

    /**
     * True only after setInitInfo has accepted an entity in this process; persisted preferences
     * alone do not count.
     */
    public boolean isAvailable() {
        return initEntity != null && initEntity.getData() != null;
    }


    /**
     * 主开关是否打开
     */
    public boolean isSwitchOpen(Item item) {
        if (item == null) {
            return false;
        }
        boolean equals = TextUtils.equals("1", Preference.instance().getString(item));
        return equals;
    }

    public int getXiaomiPlay() {
        if (initEntity != null && initEntity.getData() != null) {

            return initEntity.getData().getXiaomi_play();
        }
        return Preference.instance().getInt(PreferenceItem.PREF_XIAOMI_PLAY);
    }

    /**
     * 测试 A 类型
     */
    public static boolean isTestA() {
        String udid = FSUdid.getInstance().get();
        char testA = udid.charAt(udid.length() - 1);

        char[] chars = {'1', '3', '5', '7', '9', 'b', 'd', 'f'};
        for (char aChar : chars) {
            if (testA == aChar) {
                return true;
            }
        }

        return false;
    }

}
