/*
 * Binds one MediaInfo entry to a rounded feed card holding a 16:9 cover, title, provider row,
 * like/comment/share bar, album strip and follow button. initView runs once per holder: it looks
 * up the views, applies theme colors, and uses FeedConfig, PlayerConfig and YLUIConfig to decide
 * which controls are shown and which forward clicks through proxyClick. The one-argument bind
 * redraws every field. The payload bind redraws only the parts named by integer payload ids, and
 * the presenter sends those ids after like, comment or follow changes. The clickable view ids are
 * the same ids that FeedPresenter.onItemClick dispatches on.
 */
package com.draralio.sdk.ui.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.common.util.YLUIUtil;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.Provider;
import com.draralio.sdk.reprotlib.ReporterEngine;
import com.draralio.sdk.reprotlib.body.UserEvent;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.album.view.AlbumViewBottom;
import com.draralio.sdk.ui.configs.CommentConfig;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.PlayerConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.stream.StreamItem;
import com.draralio.sdk.ui.view.ShapeBuilder;
import com.draralio.sdk.uibase.util.ImageLoader;

import java.util.List;

/**
 * Also exposes the root view as a StreamItem, so feed playback code can reach the card and its
 * player container.
 */
public class FeedMediaViewHolder extends BaseViewHolder<MediaInfo> implements StreamItem<MediaInfo> {
    protected ImageView backgroundView;
    private TextView cpNameView;
    private ImageView avatarView;
    private TextView titleView;
    /**
     * Public, so code outside the holder can reach the cover for playback.
     */
    public ImageView coverView;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView commentCountView;

    /**
     * Sized in initView to the screen width minus side margins, with a 16:9 height.
     */
    public ViewGroup containerView;
    private AlbumViewBottom albumView;
    protected TextView followView;

    public FeedMediaViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_feed_media_item);
    }

    @Override
    public void onBindViewHolder(MediaInfo data) {
        titleView.setText(data.getTitle());
        // The placeholder shows until the image loads, and also when the image is missing.
        ImageLoader.loadWithDefault(coverView, data.getImage(), R.drawable.yl_ui_bg_video_place_holder);
        // The provider row is hidden unless both an id and a name exist. In the hidden case the
        // avatar goes back to the layout's placeholder, so a recycled holder does not keep the
        // previous item's avatar.
        if (data.getProvider() == null || TextUtils.isEmpty(data.getProvider().getId())
                || TextUtils.isEmpty(data.getProvider().getName())) {
            cpNameView.setVisibility(View.GONE);
            ImageLoader.loadWithDefault(avatarView, null, R.drawable.ic_cp_header_round);
        } else {
            cpNameView.setVisibility(View.VISIBLE);
            cpNameView.setText(data.getProvider().getName());
            ImageLoader.loadCpRound(avatarView, data.getProvider().getAvatar());
        }
        if (data.isLike())
            likeIcon.setImageResource(R.drawable.yl_ui_ic_video_praised);
        else
            likeIcon.setImageResource(R.drawable.yl_ui_ic_video_praise);
        // The count goes through toRoundString, which is also used for comment counts, so both
        // counters render the same way.
        likeCountView.setText(YLMathUtil.toRoundString(data.getLike_num()));
        // A count of zero or below shows the fixed label instead of a number.
        if (data.getComment_num() <= 0)
            commentCountView.setText("评论");
        else
            commentCountView.setText(YLMathUtil.toRoundString(data.getComment_num()));
        // Each bind that has album info sends an album-show report, so one item rebound several
        // times is reported several times.
        if (data.getAlbumInfo() != null) {
            albumView.setVisibility(View.VISIBLE);
            albumView.setAlbumTitle(data.getAlbumInfo().getDisplay());
            albumView.setAlbumIcon(data.getAlbumInfo().getIcon());
            ReporterEngine.instance().reportAlbumEvent(UserEvent.ALBUM_SHOW, data.getReferpage(),
                    data.getAlbumInfo().getAlbum_id(), data.getVideo_id());
        } else {
            albumView.setVisibility(View.GONE);
        }
        // With a null provider the button shows the not-followed style.
        bindFollowState(data.getProvider());
    }

    /**
     * Shared by the like and like-animation payloads so that they redraw only the icon and count.
     */
    void updateLikeState(MediaInfo data) {
        if (data.isLike())
            likeIcon.setImageResource(R.drawable.yl_ui_ic_video_praised);
        else
            likeIcon.setImageResource(R.drawable.yl_ui_ic_video_praise);
        likeCountView.setText(YLMathUtil.toRoundString(data.getLike_num()));
    }

    @Override
    protected void initView() {
        // Builds the card background with an 8dp corner and the theme item color.
        itemView.setBackgroundDrawable(ShapeBuilder.builder().setCornerRadius(FSScreen.dip2px(8))
                .setColor(YLUIConfig.getInstance().getTheme().getItemColor()).build());
        backgroundView = (ImageView) itemView.findViewById(R.id.iv_media_back);
        ViewGroup cpHeaderView = (ViewGroup) itemView.findViewById(R.id.layout_cp_header);
        cpNameView = (TextView) itemView.findViewById(R.id.tv_cp_name);
        cpNameView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());
        titleView = (TextView) itemView.findViewById(R.id.tv_media_title);
        titleView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());
        proxyClick(titleView);
        coverView = (ImageView) itemView.findViewById(R.id.iv_media_cover);
        avatarView = (ImageView) itemView.findViewById(R.id.iv_cp_head);

        View howtoLogo = itemView.findViewById(R.id.iv_howto_logo);
        TextView textFrom = (TextView) itemView.findViewById(R.id.text_from);
        // Only source value 2 swaps the source text for the logo; other values leave the layout
        // defaults.
        if (YLUIConfig.getInstance().getVideoSource() == 2) {
            textFrom.setVisibility(View.GONE);
            howtoLogo.setVisibility(View.VISIBLE);
        }
        followView = itemView.findViewById(R.id.yl_feed_follow);
        // The follow button is hidden but its click proxy is still attached.
        if (!FeedConfig.getInstance().getFollowShow()) {
            followView.setVisibility(View.GONE);
        }
        proxyTimeClick(followView);

        likeIcon = itemView.findViewById(R.id.ic_like);
        YLUIUtil.setDrawableTint(likeIcon, YLUIConfig.getInstance().getTheme().getTitleColor());
        YLUIUtil.setDrawableTint(((ImageView) itemView.findViewById(R.id.ic_comment)), YLUIConfig.getInstance().getTheme().getTitleColor());
        YLUIUtil.setDrawableTint(((ImageView) itemView.findViewById(R.id.ic_share)), YLUIConfig.getInstance().getTheme().getTitleColor());
        likeCountView = itemView.findViewById(R.id.tv_like);
        likeCountView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());
        commentCountView = itemView.findViewById(R.id.tv_comment);
        commentCountView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());
        ((TextView) itemView.findViewById(R.id.tv_share)).setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());
        ViewGroup likeContainer = itemView.findViewById(R.id.rl_like);
        albumView = (AlbumViewBottom) itemView.findViewById(R.id.album_bottom_view);
        ImageView playIcon = (ImageView) itemView.findViewById(R.id.iv_media_play);
        containerView = (ViewGroup) itemView.findViewById(R.id.layout_item_container);
        View commentContainer = itemView.findViewById(R.id.rl_comment);
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        // Example: 1080px screen, 24dp = 72px at density 3 gives width 1008 and height 1008 * 9 /
        // 16 = 567.
        params.width = FSScreen.getScreenWidth() - FSScreen.dip2px(24);
        params.height = params.width * 9 / 16;
        containerView.setLayoutParams(params);
        avatarView.setVisibility(FeedConfig.getInstance().showPlayerAvatar() ? View.VISIBLE : View.GONE);
        // When avatar clicks are off, the header is made clickable without a proxy, so it takes
        // taps on itself and the presenter gets no header click.
        if (FeedConfig.getInstance().getAvatarClickable()) {
            proxyClick(cpHeaderView);
        } else {
            cpHeaderView.setClickable(true);
        }
        View shareContainer = itemView.findViewById(R.id.rl_share);
        // Like and share containers get click proxies only when shown.
        if (FeedConfig.getInstance().isLikeShow()) {
            proxyClick(likeContainer);
            likeContainer.setVisibility(View.VISIBLE);
        } else {
            likeContainer.setVisibility(View.GONE);
        }
        if (FeedConfig.getInstance().isShareShow()) {
            proxyClick(shareContainer);
            shareContainer.setVisibility(View.VISIBLE);
        } else {
            shareContainer.setVisibility(View.GONE);
        }
        // Comments show for any comment type whose value is at or above SHOW_COMMENT_LIST.
        if (PlayerConfig.getInstance().getCommentType().getValue() >= CommentConfig.CommentType.SHOW_COMMENT_LIST.getValue()) {
            commentContainer.setVisibility(View.VISIBLE);
            proxyClick(commentContainer);
        } else {
            commentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void onBindViewHolder(MediaInfo data, List<Object> payloads) {
        // Skips the partial update when the holder is bound to a different item object than the
        // one passed in.
        if (this.data != data)
            return;
        if (payloads != null && payloads.size() > 0) {
            for (Object action : payloads) {
                if (action instanceof Integer) {
                    // Both follow payloads redraw the follow state; the animated one also first
                    // pulses the button down to 95%.
                    if ((int) action == R.id.yl_payload_follow || (int) action == R.id.yl_payload_follow_an) {
                        if ((int) action == R.id.yl_payload_follow_an)
                            YLUIUtil.doScaleReverse(followView, 1, 0.95f, 100);
                        bindFollowState(data.getProvider());
                    } else if ((int) action == R.id.yl_payload_comment) {
                        // Repeats the full bind's zero-or-less check, so a payload refresh and a
                        // full bind give the same label.
                        if (data.getComment_num() <= 0) {
                            commentCountView.setText("评论");
                        } else {
                            commentCountView.setText(YLMathUtil.toRoundString(data.getComment_num()));
                        }
                    } else if ((int) action == R.id.yl_payload_like) {
                        updateLikeState(data);
                    } else if ((int) action == R.id.yl_payload_like_an) {
                        updateLikeState(data);
                        // Liking shrinks the icon much further (0.1) before springing back than
                        // unliking (0.8).
                        if (data.isLike()) {
                            YLUIUtil.doScaleReverse(likeIcon, 1, 0.1f, 100);
                        } else {
                            YLUIUtil.doScaleReverse(likeIcon, 1, 0.8f, 100);
                        }
                    }
                }
            }
        }
    }

    /**
     * Followed state clears the background and uses the followed text color. Not followed, or no
     * provider, restores the bordered background.
     */
    void bindFollowState(Provider provider) {
        if (provider == null || !provider.isFollowd()) {
            followView.setText("+关注");
            followView.setBackgroundResource(R.drawable.yl_bg_eb5842_corner_2);
            followView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.yl_pgc_follow_text));
        } else {
            followView.setText("已关注");
            followView.setBackgroundDrawable(null);
            followView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.yl_pgc_followed_text));
        }
    }
}
