/*
 * Supplies the tab titles for a pager navigator, one scaling title view per channel, with text
 * size and normal and selected colours read from LittleVideoConfig and no indicator. The tab count
 * and texts are read from the list given to the constructor, so renaming a channel in that list
 * shows once notifyDataSetChanged is called.
 */
package com.draralio.sdk.ui.little.channel;

import android.content.Context;
import android.util.TypedValue;

import com.draralio.sdk.common.util.ColorUtil;
import com.draralio.sdk.data.entity.Channel;
import com.draralio.sdk.ui.configs.LittleVideoConfig;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.CommonNavigatorAdapter;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.IPagerIndicator;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.IPagerTitleView;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.titles.ScaleTransitionPagerTitleView;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.titles.SimplePagerTitleView;

import java.util.List;

public class ChannelTitleAdapter extends CommonNavigatorAdapter {

    /**
     * Holds the caller's list itself, not a copy, so the fragment's later name changes reach these
     * titles.
     */
    List<Channel> channels;

    public ChannelTitleAdapter(List<Channel> titles) {
        channels = titles;
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs instead of failing.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        // Expects index in 0..getCount()-1, and channels must be non-null to get here.
        simplePagerTitleView.setText(channels.get(index).getName());
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LittleVideoConfig.getInstance().getTitleTextSize());
        simplePagerTitleView.setNormalColor(ColorUtil.getResourceColor(context, LittleVideoConfig.getInstance().getTitleUnSelectColor()));
        simplePagerTitleView.setSelectedColor(ColorUtil.getResourceColor(context, LittleVideoConfig.getInstance().getTitleSelectColor()));
        // Draws a small translucent black shadow behind the text, offset one unit right and down.
        simplePagerTitleView.setShadowLayer(1.0f, 1.0f, 1.0f, 0x99000000);
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null supplies no indicator view under the titles.
        return null;
    }
}
