/*
 * Row holder that shows a media item's title, provider name, rounded cover and duration. initView
 * finds the views and applies the theme's title color; a null item leaves the row's previous
 * content in place.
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
import com.draralio.sdk.data.entity.Provider;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.uibase.util.ImageLoader;

public class PgcItemViewHolder extends BaseViewHolder<MediaInfo> {

    public ImageView cover;
    public TextView titleView;
    public TextView descView;
    private TextView durationView;

    public PgcItemViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_item_cp_pgc);
    }

    @Override
    public void onBindViewHolder(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            titleView.setText(mediaInfo.getTitle());
            Provider provider = mediaInfo.getProvider();
            // A missing provider and a provider with a null name both end up as empty description
            // text.
            String name = provider == null ? "" : mediaInfo.getProvider().getName();
            descView.setText(name != null ? name : "");
            // Corner radius is 5 dp converted to pixels, with a placeholder drawable for the
            // cover.
            ImageLoader.loadRound(cover, mediaInfo.getImage(), FSScreen.dip2px(5), R.drawable.yl_ui_bg_video_place_holder);
            // Duration is truncated to whole int seconds before being formatted as text.
            durationView.setText(YLMathUtil.secondTimeToString((int)mediaInfo.getDuration()));
        }
    }

    @Override
    public void initView() {
        cover = itemView.findViewById(R.id.still);
        titleView = itemView.findViewById(R.id.tv_ad_title);
        titleView.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());
        descView = itemView.findViewById(R.id.tv_ad_desc);
        durationView = itemView.findViewById(R.id.tv_duration);
    }
}
