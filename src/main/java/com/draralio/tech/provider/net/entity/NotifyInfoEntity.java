/*
 * Models a user-status response: a Data object of sign-in, withdrawal and balance values on top of
 * the shared status fields. isAvailable only checks that Data was set. Data turns the string flags
 * today_checkin and is_withdraw into booleans by exact match with "1".
 */
package com.draralio.tech.provider.net.entity;

import android.text.TextUtils;

public class NotifyInfoEntity extends BaseEntity {
    /**
     * Holds the same "1" that isWithDraw and isCheckin compare against, though they use the
     * literal rather than this constant.
     */
    public static final String KEY_YES = "1";
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isAvailable() {
        return null != data;
    }

    public class Data {

        /**
         * The "" defaults keep these getters from returning null unless a null is set; is_withdraw
         * has no default and starts null.
         */
        private String today_checkin = "";//今日是否签到
        private String is_withdraw;//是否有提现资格
        private String remain_coin = "";//剩余金币
        private String balance = "";//余额
        private String invite_cash="";//邀请好友获得的余额数

        /**
         * Both null and "" give false through TextUtils.equals.
         */
        public boolean isWithDraw() {
            return TextUtils.equals("1", is_withdraw);
        }

        public String getIs_withdraw() {
            return is_withdraw;
        }

        public void setIs_withdraw(String is_withdraw) {
            this.is_withdraw = is_withdraw;
        }

        public String getToday_checkin() {
            return today_checkin;
        }

        public void setToday_checkin(String today_checkin) {
            this.today_checkin = today_checkin;
        }

        public String getRemain_coin() {
            return remain_coin;
        }

        public void setRemain_coin(String remain_coin) {
            this.remain_coin = remain_coin;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getInvite_cash() {
            return invite_cash;
        }

        public void setInvite_cash(String invite_cash) {
            this.invite_cash = invite_cash;
        }

        public boolean isCheckin() {
            return TextUtils.equals("1", today_checkin);
        }

        /**
         * Gives the same answer as isCheckin, since both read only today_checkin.
         */
        public boolean isSignFinish() {
            return isCheckin();
        }
    }
}
