package com.draralio.tech.app;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.configs.callback.IExtraHolder;

/**
 * This is an item holder for MediaInfo, inflated from feed_item_little, whose root holds the title
 * text built in initView. Its lifecycle hooks intentionally do nothing.
 */
public class DemoViewHolder extends BaseViewHolder<MediaInfo> implements IExtraHolder {

    private TextView title;

    public DemoViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.feed_item_little);
    }

    @Override
    protected void initView() {
        title = new TextView(itemView.getContext());
        ((ViewGroup) itemView).addView(title);
    }

    @Override
    public void onBindViewHolder(MediaInfo mediaInfo) {
        title.setText(mediaInfo.getTitle());
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onItemSelected(boolean selected) {

    }

    @Override
    public void onDestroy() {

    }

}
