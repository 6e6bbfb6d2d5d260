/*
 * Shows two little-video pages in a ViewPager under a tab strip: a follow feed at index 0 and the
 * main little-video feed at index 1, which is the page selected first. initView builds the channel
 * list and the page fragments first, then gives the pager adapter and the title adapter that same
 * channel list and links the tab indicator to the pager. A refresh event renames the second tab to
 * the static channelName. Scrolling in either page's refresh layout fades the header container in
 * or out.
 */
package com.draralio.sdk.ui.little.channel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draralio.sdk.common.event.ThreadMode;
import com.draralio.sdk.common.event.YLSubscribe;
import com.draralio.sdk.common.ui.mvp.YLBaseFragment;
import com.draralio.sdk.common.ui.widget.jelly.JellyLayout;
import com.draralio.sdk.data.entity.Channel;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.event.RefreshEvent;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.YLLittleType;
import com.draralio.sdk.ui.little.YLLittleVideoFragment;
import com.draralio.sdk.uibase.ui.tabindicator.TabIndicator;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

public class YLLittleChannelFragment extends YLBaseFragment<YLLittleChannelPresenter> {

    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    private CommonNavigator navigator;
    private RelativeLayout container;
    /**
     * Read by both adapters; index 0 is the follow channel and index 1 the little-video channel.
     */
    private List<Channel> channels;
    ChannelTitleAdapter titleAdapter;
    /**
     * Static, so every instance shares it; it is read when the second channel is built and again
     * on each refresh event.
     */
    public static String channelName = "推荐";
    /**
     * Page fragments kept in the same order as channels, because ChannelPagerAdapter looks them up
     * by position.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static YLLittleChannelFragment newInstance() {
        return new YLLittleChannelFragment();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.yl_fragment_little_channel, null);
    }


    @Override
    protected boolean useEvent() {
        return true;
    }

    /**
     * Delivered on the main thread. It does nothing until initView has built both channels, then
     * renames index 1 through a task given to presenter.doUITaskOnShow.
     */
    @YLSubscribe(threadMode = ThreadMode.MAIN)
    void onRefreshEvent(RefreshEvent refreshEvent) {
        if (channels == null || channels.size() < 2) {
            return;
        }
        presenter.doUITaskOnShow(new Runnable() {
            @Override
            public void run() {
                channels.get(1).setName(channelName);
                // Only the tab titles are refreshed; the pager adapter is not notified.
                titleAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initView(View contentView) {
        // Has to run first: both adapters take channels, and the pager adapter reads fragments.
        initChannels();
        viewPager = contentView.findViewById(R.id.vp_channel);
        // The child fragment manager keeps the page fragments nested inside this fragment.
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getChildFragmentManager(), channels);
        viewPager.setAdapter(adapter);
        container = contentView.findViewById(R.id.rl_channel_container);
        tabIndicator = contentView.findViewById(R.id.tab_layout);
        navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        titleAdapter = new ChannelTitleAdapter(channels);
        navigator.setAdapter(titleAdapter);
        tabIndicator.setNavigator(navigator);
        tabIndicator.setupWithViewPager(viewPager);
        // Opens on the little-video channel; false switches without a smooth scroll.
        viewPager.setCurrentItem(1, false);
    }

    private void initChannels() {
        channels = new ArrayList<>();
        Channel channel = new Channel();
        channel.setName("关注");
        // The same id is given to the follow page's config below.
        channel.setId("-99");
        channels.add(channel);
        // The follow page is created with its top container hidden.
        YLLittleVideoFragment channelFragment = YLLittleVideoFragment.newInstance(LittlePageConfig.DefaultConfig().setChannelID("-99").setShowTopContainer(false).setLittleType(YLLittleType.FOLLOW));
        fragments.add(channelFragment);
        Channel littleChannel = new Channel();
        littleChannel.setName(channelName);
        // An empty id, which matches setChannelID("") on the little-video page.
        littleChannel.setId("");
        channels.add(littleChannel);
        YLLittleVideoFragment fragment = YLLittleVideoFragment.newInstance(LittlePageConfig.DefaultConfig().setChannelID("").setLittleType(YLLittleType.LITTLE_VIDEO));
        fragments.add(fragment);

        // One listener is shared by both pages, so either one fades the same container.
        JellyLayout.OnScrollChangeListener scrollChangeListener = new JellyLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int l, int t, int oldl, int oldt) {
                // Clamps t + 100 to 0..100. For example t = 0 gives 100 (opaque), t = -40 gives 60
                // (alpha 0.6), t = -150 gives 0 and t = 20 gives 100.
                int alpha = t + 100 < 0 ? 0 : t + 100 <= 100 ? t + 100 : 100;
                container.setAlpha(alpha / 100.0f);
            }
        };
        fragment.setOnRefreshScrollListener(scrollChangeListener);
        channelFragment.setOnRefreshScrollListener(scrollChangeListener);
    }


    private class ChannelPagerAdapter extends FragmentStatePagerAdapter {

        private List<Channel> channels;

        public ChannelPagerAdapter(FragmentManager fm, List<Channel> channels) {
            super(fm);
            this.channels = channels;
        }

        @Override
        public int getItemPosition(Object object) {
            //每次刷新都重建页面
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The count follows the channel list; fragments holds the matching two pages.
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position with no prepared fragment returns null.
            return fragments != null && fragments.size() > position ? fragments.get(position) : null;
        }
    }
}
