/*
 * An eager singleton with the player page's comment type, which defaults to showing the list, and
 * a share callback. The comment type can be changed only through YLUIConfig.videoComment.
 */
package com.draralio.sdk.ui.configs;

import com.draralio.sdk.ui.configs.callback.ShareCallback;

/**
 * 播放页(横屏视频)配置; 评论类型由 YLUIConfig.videoComment 设置
 */
public class PlayerConfig {

    private static final PlayerConfig instance = new PlayerConfig();

    private CommentConfig.CommentType commentType = CommentConfig.CommentType.SHOW_COMMENT_LIST;
    private ShareCallback shareCallback;

    public static PlayerConfig getInstance() {
        return instance;
    }

    /**
     * Returns SHOW_COMMENT_LIST until videoComment sets another value.
     */
    public CommentConfig.CommentType getCommentType() {
        return commentType;
    }

    /**
     * Package-private, so only classes in this package, such as YLUIConfig, can change it.
     */
    void setCommentType(CommentConfig.CommentType commentType) {
        this.commentType = commentType;
    }

    public PlayerConfig setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }
}
