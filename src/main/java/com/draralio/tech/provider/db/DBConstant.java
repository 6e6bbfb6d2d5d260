/*
 * Groups enums that map refresh directions to integer codes and recommendation kinds to their
 * string codes.
 */
package com.draralio.tech.provider.db;

import android.text.TextUtils;

public class DBConstant {

    public enum RefreshType {
        ACTION_DOWN(0),
        ACTION_UP(1);

        private final int value;

        public int getValue() {
            return value;
        }

        RefreshType(int value) {
            this.value = value;
        }
    }

    public enum RecommendType {
        SMALLVIDEO("ugc"),
        VIDEO("video"),
        QUESTION("question"),
        /**
         * The literal code "unknown" also maps here, so it cannot be told apart from a failed
         * match.
         */
        UNKNOWN("unknown");

        private final String value;

        public String getValue() {
            return value;
        }

        RecommendType(String value) {
            this.value = value;
        }

        /**
         * Matches the code exactly and case-sensitively, with null, empty or unmatched codes
         * giving UNKNOWN, so "ugc" maps to SMALLVIDEO and "UGC" maps to UNKNOWN.
         */
        public static RecommendType getType(String value) {
            if (TextUtils.isEmpty(value)){
                return UNKNOWN;
            }

            RecommendType[] types  = values();
            for (RecommendType type : types) {
                if (TextUtils.equals(value,type.getValue())){
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

}
