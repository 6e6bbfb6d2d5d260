/*
 * Holds one image of a topic or reply: the original size from the server, plus display sizes that
 * the list computes once and caches here. needCaculate starts true, and callers clear it after
 * storing outWidth and outHeight.
 */
package com.draralio.tech.app.entity.question;

import android.text.TextUtils;

import com.draralio.tech.app.utils.CommonUtil;

import java.io.Serializable;

/**
 * 话题/回复中的图片
 */
public class TopicPhotoEntity implements Serializable {

    private String url;
    private String width; // 原图宽
    private String height; // 原图高

    // 列表中计算过的显示宽高, 不来自接口
    private transient boolean needCaculate = true;
    /**
     * Transient, so Java serialization drops these fields. Deserializing a Serializable object
     * skips its field initializers, so a restored copy has needCaculate false and null out sizes.
     */
    private transient String outWidth;
    private transient String outHeight;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * 宽高为空、为 0 或不是整数时为 true
     */
    public boolean isWHIllegal() {
        // Checks run left to right: an empty side, then either side equal to "0", then
        // CommonUtil.canParseInt; width "0" with height "480" gives true.
        return TextUtils.isEmpty(width) || TextUtils.isEmpty(height) ||
                TextUtils.equals(width, "0") || TextUtils.equals(height, "0") ||
                !CommonUtil.canParseInt(width) || !CommonUtil.canParseInt(height);
    }

    public boolean isNeedCaculate() {
        return needCaculate;
    }

    public void setNeedCaculate(boolean needCaculate) {
        this.needCaculate = needCaculate;
    }

    public String getOutWidth() {
        return outWidth;
    }

    public void setOutWidth(String outWidth) {
        this.outWidth = outWidth;
    }

    public String getOutHeight() {
        return outHeight;
    }

    public void setOutHeight(String outHeight) {
        this.outHeight = outHeight;
    }
}
