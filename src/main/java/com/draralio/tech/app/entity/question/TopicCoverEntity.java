/*
 * Read-only cover of one reply shown in a topic list, with a check that its width and height are
 * usable numbers.
 */
package com.draralio.tech.app.entity.question;

import android.text.TextUtils;

import com.draralio.tech.app.utils.CommonUtil;

import java.io.Serializable;

/**
 * 话题列表中参与回复的封面
 */
public class TopicCoverEntity implements Serializable {

    private String reply_id; // 回复 id
    private String type; // 1：图片 2：视频
    private String still; // 封面图
    private String width;
    private String height;

    public String getReply_id() {
        return reply_id;
    }

    public String getType() {
        return type;
    }

    public String getStill() {
        return still;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    /**
     * 宽高为空、为 0 或不是整数时为 true
     */
    public boolean isWHIllegal() {
        // TextUtils.isEmpty catches null or empty first, TextUtils.equals is null-safe, then
        // CommonUtil.canParseInt must accept both; width "720" with an empty height gives true.
        return TextUtils.isEmpty(width) || TextUtils.isEmpty(height) ||
                TextUtils.equals(width, "0") || TextUtils.equals(height, "0") ||
                !CommonUtil.canParseInt(width) || !CommonUtil.canParseInt(height);
    }
}
