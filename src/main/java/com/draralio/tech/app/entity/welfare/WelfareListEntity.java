/*
 * Response listing recent reward messages shown as a scrolling barrage, each with an avatar, a
 * nickname and reward text.
 */
package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 福利动态（弹幕）列表
 */
public class WelfareListEntity extends BaseEntity {

    private List<WelfareEntiny> data;

    public List<WelfareEntiny> getData() {
        return data;
    }

    /**
     * 一条领奖动态：头像、昵称、奖励说明
     */
    public static class WelfareEntiny {
        /**
         * The enclosing class is static, so entries exist without a WelfareListEntity; fields are
         * read-only through getters.
         */
        private String avatar;
        private String nickName;
        private String reward_info;

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getReward_info() {
            return reward_info;
        }
    }
}
