/*
 * Feed item holder whose cover spans the screen width minus 32dp at a 16:9 landscape height; the
 * cover image is sized to match its container.
 */
package com.draralio.sdk.ui.hybridfeed.holder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.data.entity.MediaInfo;

public class WideHybridViewHolder extends HybridItemViewHolder<MediaInfo> {

    public WideHybridViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void initView() {
        // The base class must run first so that coverContainer and coverImage exist before they
        // are resized.
        super.initView();

        ViewGroup.LayoutParams vLayoutParams = coverContainer.getLayoutParams();
        vLayoutParams.width = FSScreen.getScreenWidth() - FSScreen.dip2px(32);
        // For example, a 1080px screen with 32dp = 96px gives a width of 984 and a height of 984 *
        // 9 / 16 = 553, with the .5 dropped.
        vLayoutParams.height = vLayoutParams.width * 9 / 16;
        coverContainer.setLayoutParams(vLayoutParams);

        ViewGroup.LayoutParams imageLayoutParams = coverImage.getLayoutParams();
        imageLayoutParams.width = vLayoutParams.width;
        imageLayoutParams.height = vLayoutParams.height;
        coverImage.setLayoutParams(imageLayoutParams);
    }
}
