/*
 * Grid cell that shows a media item's cover and rounded like count, sized so that the given number
 * of columns spans the screen width. Views are found and sized in initViews, called from the
 * constructor, rather than in initView.
 */
package com.draralio.sdk.ui.cp.detail;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.util.ImageLoader;

public class VideoCoverViewHolder extends BaseViewHolder<MediaInfo> {
    private ImageView coverImage;
    private TextView likeCountView;
    private final int columns;
    /**
     * Stays 0 until setStyle is called; only 1 selects loading without the vertical placeholder,
     * and the value is read at bind time.
     */
    private int style;

    public VideoCoverViewHolder(Context context, ViewGroup parent, int columns) {
        super(context, parent, R.layout.yl_cpdetail_holder);
        this.columns = columns;
        initViews();
    }

    @Override
    public void onBindViewHolder(MediaInfo mediaInfo) {
        if (mediaInfo == null) return;
        likeCountView.setText(YLMathUtil.toRoundString(mediaInfo.getLike_num()));
        if (this.style == 1) {
            ImageLoader.load(coverImage, mediaInfo.getImage());
        } else {
            ImageLoader.loadWithDefault(coverImage, mediaInfo.getImage(), R.drawable.yl_ui_bg_video_place_holder_vertical);
        }
    }

    @Override
    protected void initView() {

    }

    public void setStyle(int style) {
        this.style = style;
    }

    private void initViews() {
        coverImage = itemView.findViewById(R.id.cover);
        likeCountView = itemView.findViewById(R.id.tv_like_count);
        // For a 1080 px screen and 3 columns: width 360, height (int)(360 × 1.46) = 525. Zero
        // columns throws ArithmeticException.
        int width = FSScreen.getScreenWidth() / columns;
        int height = (int) (width * 1.46);
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        lp.height = height;
        lp.width = width;
        coverImage.setLayoutParams(lp);
    }
}
