/*
 * Feed item holder whose cover is half the screen width and 16:9 tall (portrait); the cover image
 * is sized to match its container.
 */
package com.draralio.sdk.ui.hybridfeed.holder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.data.entity.MediaInfo;

public class HalfWidthHybridViewHolder extends HybridItemViewHolder<MediaInfo> {

    public HalfWidthHybridViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void initView() {
        // The base class must run first so that coverContainer and coverImage exist before they
        // are resized.
        super.initView();

        ViewGroup.LayoutParams vLayoutParams = coverContainer.getLayoutParams();
        vLayoutParams.width = FSScreen.getScreenWidth() / 2;
        // For example, a 1080px screen gives a width of 540 and a height of 540 * 16 / 9 = 960.
        vLayoutParams.height = vLayoutParams.width * 16 / 9;
        coverContainer.setLayoutParams(vLayoutParams);

        ViewGroup.LayoutParams imageLayoutParams = coverImage.getLayoutParams();
        imageLayoutParams.width = vLayoutParams.width;
        imageLayoutParams.height = vLayoutParams.height;
        coverImage.setLayoutParams(imageLayoutParams);
    }
}
