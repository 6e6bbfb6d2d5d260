/*
 * An eager singleton of feed display switches and host callbacks. It is set through chained
 * setters and read by feed code through getters that may return null. The static jump methods turn
 * a MediaInfo into the host player's MediaEntity and start VideoActivity. onShare passes sharing
 * to the host callback, if one is registered.
 */
package com.draralio.sdk.ui.configs;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.configs.callback.ShareCallback;

import java.util.List;

/**
 * 信息流页面配置. playerStyle 0: 点击条目进入播放页; 1: 列表内播放
 */
public class FeedConfig {

    /**
     * Created during class initialisation, so getInstance never returns null and needs no locking.
     */
    private static final FeedConfig instance = new FeedConfig();

    private ShareCallback shareCallback;
    /**
     * Starts at 0, meaning a tap opens the player page.
     */
    private int playerStyle = 0;
    private boolean feedPlayAuto = false;
    private boolean followShow = true;
    private boolean avatarClickable = true;
    private boolean playerAvatar = true;
    private boolean likeShow = true;
    private boolean shareShow = true;
    private boolean swipeRefreshEnable = true;
    private ExtraDataCallback extraDataCallback;
    private LikeCallback likeCallback;
    private FollowCallback followCallback;
    private CommentCallback commentCallback;
    private OnFeedScrollListener onFeedScrollListener;
    private OnAvatarClickListener onAvatarClickListener;

    public static FeedConfig getInstance() {
        return instance;
    }

    /**
     * 打开视频播放页
     */
    public static void jump(Context context, MediaInfo mediaInfo) {
        jump(context, mediaInfo, false);
    }

    /**
     * 打开视频播放页(宿主 app 的播放页, 按视频 id 加载); showComment 为 true 时打开后定位到评论
     */
    public static void jump(Context context, MediaInfo mediaInfo, boolean showComment) {
        // A missing context or item opens nothing.
        if (context == null || mediaInfo == null) {
            return;
        }
        // Copies only id, title and cover image. The player page loads the rest by id.
        com.draralio.tech.provider.net.entity.media.MediaEntity mediaEntity = new com.draralio.tech.provider.net.entity.media.MediaEntity();
        mediaEntity.setId(mediaInfo.getVideo_id());
        mediaEntity.setName(mediaInfo.getTitle());
        mediaEntity.setStill(mediaInfo.getImage());
        Intent intent = new Intent(context, com.draralio.tech.app.activity.VideoActivity.class);
        intent.putExtra("video", mediaEntity);
        // Always written, so the player page can tell a false value apart from a missing extra.
        intent.putExtra("from_comment", showComment);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public FeedConfig setShareCallBack(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    public FeedConfig setExtraDataCallback(ExtraDataCallback extraDataCallback) {
        this.extraDataCallback = extraDataCallback;
        return this;
    }

    public FeedConfig setLikeCallback(LikeCallback likeCallback) {
        this.likeCallback = likeCallback;
        return this;
    }

    public FeedConfig setFollowCallback(FollowCallback followCallback) {
        this.followCallback = followCallback;
        return this;
    }

    public FeedConfig setCommentCallback(CommentCallback commentCallback) {
        this.commentCallback = commentCallback;
        return this;
    }

    public FeedConfig setOnFeedScrollListener(OnFeedScrollListener onFeedScrollListener) {
        this.onFeedScrollListener = onFeedScrollListener;
        return this;
    }

    public FeedConfig setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
        return this;
    }

    /**
     * 分享交给宿主; 没有注册分享回调时不处理
     */
    public void onShare(Context context, MediaInfo mediaInfo) {
        // No callback means the share tap does nothing.
        if (shareCallback != null) {
            shareCallback.onShare(context, mediaInfo);
        }
    }

    public int getPlayerStyle() {
        return playerStyle;
    }

    public boolean getFeedPlayAuto() {
        return feedPlayAuto;
    }

    public boolean getFollowShow() {
        return followShow;
    }

    public boolean getAvatarClickable() {
        return avatarClickable;
    }

    public boolean showPlayerAvatar() {
        return playerAvatar;
    }

    public boolean isLikeShow() {
        return likeShow;
    }

    public boolean isShareShow() {
        return shareShow;
    }

    public boolean isSwipeRefreshEnable() {
        return swipeRefreshEnable;
    }

    /**
     * Each callback getter returns null until the host registers one, so callers must check for
     * null.
     */
    public ExtraDataCallback getExtraDataCallback() {
        return extraDataCallback;
    }

    public LikeCallback getLikeCallback() {
        return likeCallback;
    }

    public FollowCallback getFollowCallback() {
        return followCallback;
    }

    public CommentCallback getCommentCallback() {
        return commentCallback;
    }

    public OnFeedScrollListener getOnFeedScrollListener() {
        return onFeedScrollListener;
    }

    public OnAvatarClickListener getOnAvatarClickListener() {
        return onAvatarClickListener;
    }

    /**
     * 宿主插入信息流的数据: 从 startIndex 开始每隔 interval 条插入一条, ViewHolder 需实现 IExtraHolder
     */
    public interface ExtraDataCallback {
        /**
         * The returned holder must implement IExtraHolder.
         */
        BaseViewHolder createViewHolder(Context context, ViewGroup parent);

        /**
         * getInterval and getStartIndex are read together with getData to place the host items, as
         * the comment above describes.
         */
        int getInterval();

        int getStartIndex();

        List getData();
    }

    /**
     * 返回 true 表示宿主已处理点赞
     */
    public interface LikeCallback {
        /**
         * Returning false leaves the like to the SDK.
         */
        boolean onLike(String videoId, boolean like);
    }

    /**
     * 返回 true 表示宿主已处理关注
     */
    public interface FollowCallback {
        boolean onFollowClick(String cpId);
    }

    public interface CommentCallback {
        void onCommentClick(String videoId);

        /**
         * 返回 true 表示宿主自己展示评论
         */
        boolean onCommentShow(String videoId);
    }

    /**
     * Tells the host when the feed reaches its top or bottom.
     */
    public interface OnFeedScrollListener {
        void onScrollTop();

        void onScrollBottom();
    }

    public interface OnAvatarClickListener {
        void onAvatarClick();
    }
}
