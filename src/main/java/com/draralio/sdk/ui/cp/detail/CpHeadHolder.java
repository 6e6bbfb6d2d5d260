/*
 * The header row of the provider detail list shows avatar, name, bio, counts and a follow button,
 * themed from YLUIConfig. The fragment owns one instance and hands it to the adapter as the
 * header. Data comes through bindProvider and updateFollow, not through adapter binding.
 * setViewType and initView both show or hide the divider line, depending on whether the views
 * exist yet.
 */
package com.draralio.sdk.ui.cp.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.sdk.common.ui.listener.OnTimeClickListener;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.Provider;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.view.ShapeBuilder;
import com.draralio.sdk.uibase.util.ImageLoader;

/**
 * CP信息详情
 */
public class CpHeadHolder extends BaseViewHolder<Object> {
    /**
     * Package-visible because the fragment reads its on-screen position to fade the title
     * background.
     */
    ImageView avatarView;
    private TextView fansNumView, nickName, descView, followButton, videosView, likeNumView, followNumView;
    private ImageView firstCoverView;
    private ClickListener clickListener;
    /**
     * Defaults to 1. A value of 2 hides the video divider line.
     */
    private int viewType = 1;
    private View videoLineView;

    public CpHeadHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_cpdetail_head);
    }

    /**
     * Sets the button text and background from the followed flag and refreshes the rounded fan
     * count; null is ignored.
     */
    void updateFollow(Provider provider){
        if(provider != null){
            if (provider.isFollowd()) {
                followButton.setText("已关注");
                followButton.setBackgroundResource(R.drawable.yl_bg_ccc_corner_4);
            } else {
                followButton.setText("+ 关注");
                followButton.setBackgroundResource(R.drawable.yl_bg_eb5842_corner_4);
            }
            fansNumView.setText(YLMathUtil.toRoundString(provider.getFans()));
        }
    }

    @Override
    protected void initView() {
        likeNumView = itemView.findViewById(R.id.tv_like_num);
        likeNumView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());

        followNumView = itemView.findViewById(R.id.tv_follow_num);
        followNumView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());

        firstCoverView = itemView.findViewById(R.id.img_first_cover);

        videosView = itemView.findViewById(R.id.tv_videos);
        videosView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());

        fansNumView = itemView.findViewById(R.id.tv_fans_num);
        fansNumView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());

        avatarView = itemView.findViewById(R.id.iv_header);

        nickName = itemView.findViewById(R.id.nick_name);
        nickName.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());

        descView = itemView.findViewById(R.id.desc);
        followButton = itemView.findViewById(R.id.tv_follow);
        // FeedConfig decides whether the follow button is shown at all.
        if (FeedConfig.getInstance().getFollowShow()) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }
        videoLineView = itemView.findViewById(R.id.video_line);
        // Uses whatever viewType is set at this point; later changes go through setViewType.
        if (viewType == 2) {
            videoLineView.setVisibility(View.GONE);
        }else{
            videoLineView.setVisibility(View.VISIBLE);
        }
        // Clicks go through an OnTimeClickListener built with 1000 to the listener stored by
        // setOnFollowClickListener. Without a stored listener a click does nothing.
        followButton.setOnClickListener(new OnTimeClickListener(1000) {
            @Override
            public void onTimeClick(View view) {
                if (clickListener != null) clickListener.onClick(view);
            }
        });
        ImageView backgroundImage = itemView.findViewById(R.id.image_cp_background);
        backgroundImage.setImageDrawable(ShapeBuilder.create().setRadius(FSScreen.dip2px(8)).setColor(YLUIConfig.getInstance().getTheme().getBackgroundColor()).build());
    }

    @Override
    public void onBindViewHolder(Object data) {
    }

    public void setOnFollowClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Fills every header field from the provider, rounding the counts through YLMathUtil, and ends
     * by updating the follow button; null is ignored.
     */
    void bindProvider(Provider provider) {
        if (provider != null) {
            ImageLoader.loadCpRound(avatarView, provider.getAvatar());
            nickName.setText(provider.getName());
            descView.setText(provider.getAword());
            // An empty bio is replaced by the fixed placeholder text.
            if (TextUtils.isEmpty(provider.getAword())) {
                descView.setText("这个人很懒，什么都没有留下");
            }
            likeNumView.setText(YLMathUtil.toRoundString(provider.getLikeNum()));
            followNumView.setText(YLMathUtil.toRoundString(provider.getFollowNum()));
            fansNumView.setText(YLMathUtil.toRoundString(provider.getFans()));
            videosView.setText("发布视频 " + YLMathUtil.toRoundString(provider.getVideos()));
            /**更新关注状态**/
            updateFollow(provider);
        }
    }

    /**
     * Safe to call before initView: the value is stored, and the line's visibility is changed only
     * once the view exists.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        if (videoLineView != null) {
            if (viewType == 2) {
                videoLineView.setVisibility(View.GONE);
            }else{
                videoLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the first video's cover. A null item or empty image URL leaves the current image
     * unchanged.
     */
    void loadVideoCover(MediaInfo data) {
        if (data != null && !TextUtils.isEmpty(data.getImage())) {
            ImageLoader.load(firstCoverView, data.getImage());
        }
    }


}
