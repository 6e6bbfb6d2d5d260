/*
 * Models a wallet response: the shared status fields plus a Data object of bonus, balance,
 * binding, identity and withdrawal-limit strings, and the latest WithdrawEntity. Availability
 * depends on that last record: the entity's isAvailable needs Data to be set and Data's
 * last_withdraw to be non-null. Data also derives booleans: isBindMobile by exact match with "1",
 * and isNoticeOk when all three withdrawal-limit strings are non-empty.
 */
package com.draralio.tech.provider.net.entity;

import android.text.TextUtils;

/**
 * 描述:女神钱包实体bean
 */


public class RichManWalletEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Short-circuits on a null data, so it never calls into a missing Data.
     */
    public boolean isAvailable() {
        return data != null && data.isAvailable();
    }

    /**
     * Non-static inner class, so each instance needs an enclosing RichManWalletEntity.
     */
    public class Data {

        /**
         * The "" defaults keep these getters from returning null unless a null is set;
         * last_withdraw has no default and starts null.
         */
        private String total_bonus = "";              //用户累积获取的总奖金
        private String balance = "";                  //用户账户余额(可提现)
        private String bind_mobile = "";              //手机绑定状态 1：已绑定 0：未绑定(默认)
        private String auth_identity = "";            //身份认证状态 0：完成，1：审核中，2：未通过，3：通过
        private String min_withdraw = "";             //单次最小可提现金额
        private String max_withdraw = "";             //单次最大可提现金额
        private String max_count = "";                //单日最大提现次数
        private WithdrawEntity last_withdraw;         //最近一次提现记录

        public String getTotal_bonus() {
            return total_bonus;
        }

        public void setTotal_bonus(String total_bonus) {
            this.total_bonus = total_bonus;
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

        public boolean isBindMobile() {
            return TextUtils.equals(bind_mobile, "1");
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

        public WithdrawEntity getLast_withdraw() {
            return last_withdraw;
        }

        public void setLast_withdraw(WithdrawEntity last_withdraw) {
            this.last_withdraw = last_withdraw;
        }

        /**
         * Stricter than isAvailable, because it also asks the WithdrawEntity through its own
         * isAvailable.
         */
        public boolean isLastWithdrawOk() {
            return null != last_withdraw && last_withdraw.isAvailable();
        }

        // 是否有温馨提示
        public boolean isNoticeOk() {
            // TextUtils.isEmpty treats null and "" alike, so emptying any one of the three limits
            // hides the notice. For example, min_withdraw "10", max_withdraw "500" and max_count
            // "" gives false.
            return !TextUtils.isEmpty(min_withdraw) && !TextUtils.isEmpty(max_count) && !TextUtils.isEmpty(max_withdraw);
        }

        /**
         * Checks only that a last withdrawal record is present, not what it contains.
         */
        public boolean isAvailable() {
            return null != last_withdraw;
        }
    }
}
