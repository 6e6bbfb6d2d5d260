/*
 * Holds enums for the recommendation scene and the refresh direction; RefreshType's numbers are
 * the Action values that ChannelMediaDbSession filters on.
 */
package com.draralio.tech.db;

import android.text.TextUtils;

public class Constant {

    /**
     * 应用场景
     */
    public enum RecommendType {
        VIDEO("video"),
        QUESTION("question"),
        UNKNOWN("unknown")
        ;

        private final String value;

        public String getValue() {
            return value;
        }

        RecommendType(String v) {
            this.value = v;
        }

        /**
         * The lookup is case-sensitive: getType("video") gives VIDEO, while "Video", null or an
         * empty string give UNKNOWN.
         */
        public static RecommendType getType(String v) {
            if (!TextUtils.isEmpty(v)) {
                for (RecommendType type : values()) {
                    if (TextUtils.equals(v, type.getValue())) {
                        return type;
                    }
                }
                return UNKNOWN;
            }
            return UNKNOWN;
        }
    }

    /**
     * 下拉刷新或者上拉加载
     */
    public enum RefreshType {
        /**
         * Pull-down is stored as 0 and pull-up as 1.
         */
        ACTION_DOWN(0),ACTION_UP(1);
        private final int value;
        public int getValue() {
            return value;
        }
        RefreshType(int v) {
            this.value = v;
        }
    }

}
