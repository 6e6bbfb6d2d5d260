/*
 * Response entity whose data field holds a single Award. Award is a nested pair of int counts,
 * award_num and award_coin. Both counts read 0 until they are set.
 */
package com.draralio.tech.provider.net.entity;

public class WatchAwardEntity extends BaseEntity {

    private Award data;

    public Award getData() {
        return data;
    }

    public void setData(Award data) {
        this.data = data;
    }

    /**
     * Static nested, so an Award can be created without an enclosing WatchAwardEntity.
     */
    public static class Award {

        private int award_num;
        private int award_coin;

        public int getAward_num() {
            return award_num;
        }

        public void setAward_num(int award_num) {
            this.award_num = award_num;
        }

        public int getAward_coin() {
            return award_coin;
        }

        public void setAward_coin(int award_coin) {
            this.award_coin = award_coin;
        }
    }
}
