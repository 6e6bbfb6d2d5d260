/*
 * Wallet entity whose inner Data carries income, coin and balance figures plus check-in and
 * binding flags, all as raw strings. isCheckin turns the check-in flag into a boolean. isWalletOk
 * reports whether all four money figures are present and non-empty.
 */
package com.draralio.tech.common.entity;

import android.text.TextUtils;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * describe: 我的钱包
 */
public class MyWalletEntity extends BaseEntity {
    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing MyWalletEntity.
     */
    public class Data {
        private static final String MY_WALLET_YES = "1";//有 0 没有
        private static final String MY_WALLET_NO = "0";//有 0 没有

        private String today_checkin;//1，已签到 0，未签到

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

        private String today_income;//今日收益
        private String total_income;//累计获现
        private String remain_coin;//剩余蓝币
        private String balance;//可提现金额
        private String bind_mobile;
        private String bind_wechat;//绑定微信 0 否 1 是
        /**
         * Kept as a raw string; no parsing happens here.
         */
        private String rate;


        public String getBind_mobile() {
            return bind_mobile;
        }

        public void setBind_mobile(String bind_mobile) {
            this.bind_mobile = bind_mobile;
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
         * True only for the exact string "1"; null, "0" or any other value gives false.
         */
        public boolean isCheckin() {
            return TextUtils.equals("1", today_checkin);
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        /**
         * Checks only today_income, total_income, remain_coin and balance, each of which must be
         * non-null and non-empty, so "0" passes but "" or null fails. bind_mobile, bind_wechat,
         * rate and the check-in flag are not checked. Example: balance "" with the other three set
         * gives false.
         */
        public boolean isWalletOk() {
            return !TextUtils.isEmpty(today_income) && !TextUtils.isEmpty(total_income)
                    && !TextUtils.isEmpty(remain_coin) && !TextUtils.isEmpty(balance);
        }

    }


}
