/*
 * A horizontal row with a square icon and a single-line grey title, built in code with no layout
 * file. The icon side is 16 dp converted to pixels with the screen density. setAlbumIcon passes
 * the address to ImageLoader, and setAlbumTitle sets the text.
 */
package com.draralio.sdk.ui.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.sdk.uibase.util.ImageLoader;

/**
 * 视频卡片底部的合集条: 合集图标和合集名
 */
public class AlbumViewBottom extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public AlbumViewBottom(Context context) {
        this(context, null);
    }

    public AlbumViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The density factor turns dp into pixels, and the int cast truncates: 16 times 2.0 gives
        // 32 px, and 16 times 1.33 gives 21 px.
        int side = (int) (16 * context.getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(side, side));
        titleView = new TextView(context);
        titleView.setTextColor(0xFF666666);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAlbumTitle(String title) {
        titleView.setText(title);
    }

    public void setAlbumIcon(String icon) {
        ImageLoader.load(iconView, icon);
    }
}
