/*
 * Holds the comment visibility levels. Each level has an int value, so levels can be compared as
 * numbers.
 */
package com.draralio.sdk.ui.configs;

/**
 * 评论配置
 */
public class CommentConfig {

    /**
     * 评论开放程度, value 越大开放越多; 用 value 比较等级
     */
    public enum CommentType {
        /**
         * 不显示评论
         */
        DISMISS_COMMENT(0),
        /**
         * 显示评论列表
         */
        SHOW_COMMENT_LIST(1);

        private final int value;

        CommentType(int value) {
            this.value = value;
        }

        /**
         * Compare levels by this value: DISMISS_COMMENT is 0 and SHOW_COMMENT_LIST is 1.
         */
        public int getValue() {
            return value;
        }
    }
}
