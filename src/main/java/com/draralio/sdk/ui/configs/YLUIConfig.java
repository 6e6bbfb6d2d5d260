/*
 * The SDK's main UI configuration: an eager singleton whose setters return this so calls can be
 * chained. Comment types are not stored here. littleComment and videoComment write them straight
 * into LittleVideoConfig and PlayerConfig. The theme defaults to WhiteTheme and is read by pages
 * such as ChannelFragment for tab colours.
 */
package com.draralio.sdk.ui.configs;

import android.graphics.Color;

import com.draralio.sdk.ui.configs.callback.LoginCallback;
import com.draralio.sdk.ui.configs.callback.ShareCallback;

/**
 * sdk 界面总配置(单例), 设置方法可链式调用; 评论类型转存到 PlayerConfig / LittleVideoConfig
 */
public class YLUIConfig {

    /**
     * Built during class initialisation, so getInstance is always non-null without locking.
     */
    private static final YLUIConfig instance = new YLUIConfig();

    private int videoSurfaceModel;
    private int videoSource;
    private boolean followChannelAvailable = true;
    private boolean followAvailable = true;
    private boolean webChannelAvailable = true;
    /**
     * Must stay non-null, because callers read its colours directly, for example ChannelFragment's
     * selected tab colour.
     */
    private Theme theme = new WhiteTheme();
    private LoginCallback loginCallback;
    private ShareCallback shareCallback;

    public static YLUIConfig getInstance() {
        return instance;
    }

    public YLUIConfig setVideoSurfaceModel(int videoSurfaceModel) {
        this.videoSurfaceModel = videoSurfaceModel;
        return this;
    }

    public int getVideoSource() {
        return videoSource;
    }

    /**
     * 是否显示关注频道
     */
    public YLUIConfig followChannelAvailable(boolean available) {
        this.followChannelAvailable = available;
        return this;
    }

    /**
     * 是否可以关注作者
     */
    public YLUIConfig followAvailable(boolean available) {
        this.followAvailable = available;
        return this;
    }

    /**
     * 是否显示网页频道(隐私协议同意前关闭)
     */
    public YLUIConfig webChannelAvailable(boolean available) {
        this.webChannelAvailable = available;
        return this;
    }

    public YLUIConfig littleComment(CommentConfig.CommentType commentType) {
        // Forwarded at once, so the last call wins and nothing is kept in this class.
        LittleVideoConfig.getInstance().setCommentType(commentType);
        return this;
    }

    public YLUIConfig videoComment(CommentConfig.CommentType commentType) {
        // Forwarded to PlayerConfig, whose getCommentType returns it from then on.
        PlayerConfig.getInstance().setCommentType(commentType);
        return this;
    }

    public YLUIConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public Theme getTheme() {
        return theme;
    }

    public YLUIConfig registerLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        return this;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public YLUIConfig registerShareCallBack(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    /**
     * Sets the callback to null; registering again replaces it.
     */
    public void unRegisterShareCallBack() {
        this.shareCallback = null;
    }

    /**
     * 界面配色
     */
    public abstract static class Theme {
        /**
         * All Theme colours are ARGB ints that can be passed directly as view colours.
         */
        public abstract int getBackgroundColor();

        public abstract int getTitleColor();

        public abstract int getItemColor();
    }

    /**
     * 白底黑字
     */
    public static class WhiteTheme extends Theme {
        @Override
        public int getBackgroundColor() {
            // Every WhiteTheme colour has full alpha, so none of them is see-through.
            return Color.WHITE;
        }

        @Override
        public int getTitleColor() {
            return 0xFF222222;
        }

        @Override
        public int getItemColor() {
            return 0xFFF5F5F5;
        }
    }
}
