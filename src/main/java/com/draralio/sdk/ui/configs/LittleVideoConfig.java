/*
 * An eager singleton with the little-video title style and comment type. The comment type is set
 * only from YLUIConfig in this package, because its setter is package-private.
 */
package com.draralio.sdk.ui.configs;

import com.draralio.sdk.ui.R;

/**
 * 小视频页面配置: 顶部频道标题的字号(dp)和颜色(颜色资源 id); 评论类型由 YLUIConfig.littleComment 设置
 */
public class LittleVideoConfig {

    private static final LittleVideoConfig instance = new LittleVideoConfig();

    private CommentConfig.CommentType commentType = CommentConfig.CommentType.SHOW_COMMENT_LIST;
    /**
     * Measured in dp.
     */
    private int titleTextSize = 17;
    /**
     * Both colour fields hold resource ids, not ARGB values, so they must be resolved through
     * Resources before use.
     */
    private int titleSelectColor = R.color.white;
    private int titleUnSelectColor = R.color.white_transparent;

    public static LittleVideoConfig getInstance() {
        return instance;
    }

    /**
     * Package-private, so apps go through YLUIConfig.littleComment.
     */
    void setCommentType(CommentConfig.CommentType commentType) {
        this.commentType = commentType;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public int getTitleSelectColor() {
        return titleSelectColor;
    }

    public int getTitleUnSelectColor() {
        return titleUnSelectColor;
    }
}
