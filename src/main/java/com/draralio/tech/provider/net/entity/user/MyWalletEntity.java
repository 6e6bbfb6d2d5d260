/*
 * Wallet response entity. The inner Data class holds the wallet's String fields, and its helper
 * methods derive yes/no answers from them. getData never returns null, so callers can chain
 * straight into Data getters. Every field except meet_withdraw starts as an empty string, which
 * lets the helpers treat "" as "not loaded". The checks are plain string tests: isBind_mobile
 * checks for a non-empty value, isCheckin checks for the value "1", and isWalletOk checks that
 * four amounts are non-empty.
 */
package com.draralio.tech.provider.net.entity.user;

import android.text.TextUtils;

import com.draralio.tech.provider.net.entity.BaseEntity;

public class MyWalletEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // When data is null it returns a fresh Data with default values, and that object is not
        // stored. Setters called on the fallback are therefore lost, and each call returns a
        // different object.
        return data == null ? new Data() : data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * An inner class, not static, so every Data instance is tied to an enclosing MyWalletEntity.
     * The fallback in getData supplies that enclosing instance through this.
     */
    public class Data {
        /**
         * The only field with no "" initializer, so its getter returns null until it is set.
         */
        private String meet_withdraw;
        /**
         * Starting at "" means getters return an empty string rather than null, unless null is set
         * explicitly.
         */
        private String today_income = "";
        private String total_income = "";
        private String remain_coin = "";
        private String balance = "";
        private String bind_mobile = "";
        private String bind_wechat = "";
        private String today_checkin = "";
        private String rate = "";
        private String auth_identity = "";
        private String min_withdraw = "";
        private String max_withdraw = "";
        private String max_count = "";
        /**
         * Allowed as a static member of an inner class because it is a compile-time constant.
         * isCheckin compares against it.
         */
        private static final String MY_WALLET_YES = "1";


        public String getMeet_withdraw() {
            return meet_withdraw;
        }

        public void setMeet_withdraw(String meet_withdraw) {
            this.meet_withdraw = meet_withdraw;
        }

        public String getToday_income() {
            return today_income;
        }

        public void setToday_income(String today_income) {
            this.today_income = today_income;
        }

        public String getTotal_income() {
            return total_income;
        }

        public void setTotal_income(String total_income) {
            this.total_income = total_income;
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

        public String getBind_mobile() {
            return bind_mobile;
        }

        public void setBind_mobile(String bind_mobile) {
            this.bind_mobile = bind_mobile;
        }

        /**
         * Counts any non-empty value as bound, whatever its content. Only null or "" give false.
         */
        public boolean isBind_mobile() {
            return !TextUtils.isEmpty(bind_mobile);
        }

        public String getBind_wechat() {
            return bind_wechat;
        }

        public void setBind_wechat(String bind_wechat) {
            this.bind_wechat = bind_wechat;
        }

        public String getToday_checkin() {
            return today_checkin;
        }

        public void setToday_checkin(String today_checkin) {
            this.today_checkin = today_checkin;
        }

        /**
         * True only for exactly "1". Values such as "0", "", "true" or null all give false.
         */
        public boolean isCheckin() {
            return TextUtils.equals(MY_WALLET_YES, today_checkin);
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getAuth_identity() {
            return auth_identity;
        }

        public void setAuth_identity(String auth_identity) {
            this.auth_identity = auth_identity;
        }

        public String getMin_withdraw() {
            return min_withdraw;
        }

        public void setMin_withdraw(String min_withdraw) {
            this.min_withdraw = min_withdraw;
        }

        public String getMax_withdraw() {
            return max_withdraw;
        }

        public void setMax_withdraw(String max_withdraw) {
            this.max_withdraw = max_withdraw;
        }

        public String getMax_count() {
            return max_count;
        }

        public void setMax_count(String max_count) {
            this.max_count = max_count;
        }
        //判断赚钱页面的所有内容是否都加载完全
        public boolean isWalletOk() {
            // The four amount fields start as "", so a freshly built Data, including the fallback
            // from getData, returns false until all four are set to non-empty text.
            return !TextUtils.isEmpty(today_income)
                    && !TextUtils.isEmpty(total_income)
                    && !TextUtils.isEmpty(remain_coin)
                    && !TextUtils.isEmpty(balance);
        }
    }
}
