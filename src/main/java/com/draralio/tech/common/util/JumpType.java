/*
 * Maps the string codes of jump targets to enum constants, with UNKNOWN as the fallback for a
 * missing or unmatched code.
 */
package com.draralio.tech.common.util;

import android.text.TextUtils;

public enum JumpType {
    VIDEO("video"),
    CPHOME("cphome"),
    WENDA("wenda"),
    HOME("home"),
    RICHMAN("richman"),
    MILLION("million"),
    WEB("web"),
    QUESTION_DETAIL("questiondetailpage"),
    CHANNEL("channel"),
    WELFARECENTER("welfarecenter"),
    AD("ad"),
    ADDOWNLOAD("addownload"),
    DEEPLINK("deeplink"),
    SUBCATE("subcate"),
    ALBUM("album"),
    POITAGS("poitags"),
    CPVIDEO("cpvideo"),
    TOPICDETAIL("topic"),
    REPLYDETAIL("reply"),
    FOLLOW("follow"),
    WITHDRAW("withdraw"),
    LOGIN("login"),
    INTEREST("interest"),
    BLACK_SCHEME("black_scheme"),
    HOME_VIDEO("home_video"),
    BLACK_PUSH("black_push"),
    VIDEO_HORIZON("video_horizon"),
    
    UNKNOWN("unknown");

    private final String jumpType;

    JumpType(String string) {
        this.jumpType = string;
    }

    public String getJumpType() {
        return jumpType;
    }

    /**
     * Scans every constant in declaration order with a case-sensitive match. Example: "topic"
     * gives TOPICDETAIL, while "Topic", null or "" gives UNKNOWN.
     */
    public static JumpType getType(String param) {
        if (TextUtils.isEmpty(param)) return UNKNOWN;
        JumpType[] jumpTypes = JumpType.values();
        for (JumpType type : jumpTypes) {
            if (TextUtils.equals(type.getJumpType(), param)){
                return type;
            }
        }
        return UNKNOWN;
    }
}
