/*
 * Holds the views of one hybrid feed item, inflated from yl_item_hybrid, and fills them from a
 * MediaInfo. initView looks the views up once, gives the name and title the configured title
 * colour, and swaps the source text for a logo when the configured video source is 2. Subclasses
 * call it first and then resize the cover. Binding fills the cover, provider name and avatar, and
 * title. Data of any other type leaves the views unchanged.
 */
package com.draralio.sdk.ui.hybridfeed.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.uibase.util.ImageLoader;

public class HybridItemViewHolder<D> extends BaseViewHolder<D> {

    public ImageView playIcon;
    ImageView cpHeadImage;
    ImageView coverImage;

    TextView cpNameText;
    TextView titleText;
    View textFrom;
    View howtoLogo;

    public FrameLayout coverContainer;

    public HybridItemViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent, R.layout.yl_item_hybrid);
    }

    @Override
    protected void initView() {
        playIcon = itemView.findViewById(R.id.play_icon);
        coverImage = itemView.findViewById(R.id.iv_media_cover);
        cpHeadImage = itemView.findViewById(R.id.iv_cp_head);
        coverContainer = itemView.findViewById(R.id.cover_container);
        // The tag is a fixed prefix plus the container's hash code, so each holder's container
        // carries its own tag string.
        coverContainer.setTag("coverContainer"+coverContainer.hashCode());

        cpNameText = itemView.findViewById(R.id.tv_cp_name);
        cpNameText.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());
        titleText = itemView.findViewById(R.id.tv_title);
        titleText.setTextColor(YLUIConfig.getInstance().getTheme().getTitleColor());
        textFrom = itemView.findViewById(R.id.text_from);
        howtoLogo = itemView.findViewById(R.id.iv_howto_logo);

        // Only source 2 changes visibility; any other value keeps the layout's defaults.
        if (YLUIConfig.getInstance().getVideoSource() == 2) {
            textFrom.setVisibility(View.GONE);
            howtoLogo.setVisibility(View.VISIBLE);
        }

        proxyClick(cpHeadImage);
    }

    @Override
    public void onBindViewHolder(D data) {
        if (data instanceof MediaInfo) {
            MediaInfo mediaInfo = (MediaInfo) data;

            String fImg = mediaInfo.getFImg();
            // FImg is preferred, and image is used when FImg is null or empty.
            String coverImagePath = TextUtils.isEmpty(fImg) ? mediaInfo.getImage() : fImg;

            // The 3dp corner radius is converted to pixels on every bind.
            ImageLoader.loadRound(coverImage, coverImagePath, FSScreen.dip2px(3));

            // Without a provider, the name and avatar are cleared, so a recycled holder does not
            // keep the previous item's values.
            if (mediaInfo.getProvider() != null) {
                cpNameText.setText(mediaInfo.getProvider().getName());
                ImageLoader.loadCpRound(cpHeadImage, mediaInfo.getProvider().getAvatar());
            } else {
                cpNameText.setText("");
                ImageLoader.loadCpRound(cpHeadImage, null);
            }
            titleText.setText(mediaInfo.getTitle());
        }
    }
}
