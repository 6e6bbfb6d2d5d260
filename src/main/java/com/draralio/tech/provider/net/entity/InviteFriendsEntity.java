/*
 * Models the invite-friends response: the shared status fields plus a Data object of five strings.
 * They cover a header background, the user's invite code, invite cash and coin rewards, and total
 * income. Every value, amounts included, is kept as the returned string, so callers must parse
 * before doing arithmetic.
 */
package com.draralio.tech.provider.net.entity;

public class InviteFriendsEntity extends BaseEntity {

    /**
     * Null until set, so check it before calling any Data getter.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data instance is tied to an enclosing InviteFriendsEntity.
     */
    public class Data {
        private String head_background;
        private String invite_code;
        private String invite_cash;
        private String invite_coin;
        private String total_income;

        public String getHead_background() {
            return head_background;
        }

        public void setHead_background(String head_background) {
            this.head_background = head_background;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getInvite_cash() {
            return invite_cash;
        }

        public void setInvite_cash(String invite_cash) {
            this.invite_cash = invite_cash;
        }

        public String getInvite_coin() {
            return invite_coin;
        }

        public void setInvite_coin(String invite_coin) {
            this.invite_coin = invite_coin;
        }

        public String getTotal_income() {
            return total_income;
        }

        public void setTotal_income(String total_income) {
            this.total_income = total_income;
        }
    }
}
