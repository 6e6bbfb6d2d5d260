/*
 * Builds the home channel screen: a title container the host can fill, a tab strip, and a pager
 * with one feed page per channel. onCreateView creates the pager and both adapters, then calls
 * refreshChannels. Both adapters read the shared channels list live, so a successful load replaces
 * the list and notifies each adapter. ChannelPagerAdapter rebuilds every page on change.
 * ChannelViewPager consults viewPagerCanScroll on each touch, so swiping can be turned off without
 * touching tab clicks.
 */
package com.draralio.sdk.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draralio.sdk.data.entity.Channel;
import com.draralio.sdk.data.net.Urls;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.env.YlEnvironment;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.feed.YLFeedFragment;
import com.draralio.sdk.uibase.ui.tabindicator.TabIndicator;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.CommonNavigator;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.CommonNavigatorAdapter;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.IPagerIndicator;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.IPagerTitleView;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.titles.SimplePagerTitleView;
import com.draralio.tech.common.util.FSLogcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页频道页: 顶部标题容器(宿主可往里加自己的标题栏)、频道标签和频道 ViewPager, 每个频道一个信息流页;
 * 频道列表来自 /video/getchannel. 青少年模式下可禁止左右滑动
 */
public class ChannelFragment extends Fragment {
    private static final String TAG = "YL_CHANNEL";

    private FrameLayout titleContainer;
    private ChannelViewPager viewPager;
    /**
     * Read on every touch event, so a change applies from the next touch without rebuilding the
     * pager.
     */
    private boolean viewPagerCanScroll = true;
    /**
     * Shared by the tab adapter, the pager adapter and refresh. It is replaced only as a whole, in
     * refreshChannels.
     */
    private final List<Channel> channels = new ArrayList<>();
    private ChannelPagerAdapter pagerAdapter;
    private CommonNavigatorAdapter titleAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yl_fragment_category, container, false);
        titleContainer = view.findViewById(R.id.yl_category_title_container);
        ViewGroup pagerContainer = view.findViewById(R.id.yl_category_pager_container);
        // The pager is created in code so that it can be the touch-filtering ChannelViewPager.
        viewPager = new ChannelViewPager(inflater.getContext());
        // The pager's child fragments are attached to it by view id through the child
        // FragmentManager, so it must have an id before the adapter adds pages.
        viewPager.setId(View.generateViewId());
        pagerContainer.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Uses the child fragment manager, so the channel pages follow this fragment's lifecycle.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabIndicator tabIndicator = view.findViewById(R.id.yl_category_tab);
        CommonNavigator navigator = new CommonNavigator(inflater.getContext());
        titleAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the list live, so the tab count matches the pager's count once both are
                // notified.
                return channels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The index is captured as final, so a click always targets the page at the
                // position this title was made for.
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(channels.get(index).getName());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setNormalColor(0xFF999999);
                titleView.setSelectedColor(YLUIConfig.getInstance().getTheme().getTitleColor());
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setCurrentItem does not go through touch handling, so tab clicks still
                        // switch pages while swiping is disabled.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is supplied for the selected tab.
                return null;
            }
        };
        navigator.setAdapter(titleAdapter);
        tabIndicator.setNavigator(navigator);
        // Binds the tab strip to the pager so that selection follows page changes.
        tabIndicator.setupWithViewPager(viewPager);
        // Runs on every view creation, so the channel list is fetched again each time the view is
        // rebuilt.
        refreshChannels();
        return view;
    }

    /**
     * View 创建之前返回 null
     */
    public ViewGroup getTitleContainer() {
        return titleContainer;
    }

    /**
     * This only sets the flag; no pager call is needed, since ChannelViewPager reads it on each
     * event.
     */
    public void setViewPagerCanScroll(boolean canScroll) {
        viewPagerCanScroll = canScroll;
    }

    /**
     * 重新加载频道列表, 返回后标签和页面换成新列表
     */
    public void refreshChannels() {
        // The address is the common host plus the environment's channel path, and the request is
        // sent with no parameters.
        String url = Urls.getCommonUrl() + YlEnvironment.getInstance().getEnvPathService().channelList();
        IYLDataRequest.REQUEST.request(url, new HashMap<String, String>(), new YLCallBack<ChannelList>() {
            @Override
            public void onSuccess(ChannelList data) {
                // A null or empty reply keeps the channels already shown. A null pagerAdapter
                // means the view has not been created, so there is nothing to update.
                if (data == null || data.data == null || data.data.isEmpty() || pagerAdapter == null) {
                    return;
                }
                // The list is replaced in place rather than reassigned, because both adapters hold
                // no copy and read this same list.
                channels.clear();
                channels.addAll(data.data);
                // Both adapters must be notified. Updating only one leaves tab and page counts out
                // of step.
                pagerAdapter.notifyDataSetChanged();
                titleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String data, String msg) {
                // A failure is only logged, and the previous channels stay on screen.
                FSLogcat.e(TAG, "频道加载失败: " + code + " " + msg);
            }
        });
    }

    /**
     * 刷新当前频道的信息流
     */
    public void refresh() {
        if (viewPager == null || pagerAdapter == null || channels.isEmpty()) {
            return;
        }
        // With a FragmentStatePagerAdapter, instantiateItem on a position that already has a
        // fragment returns that fragment, so this gets the live page for the current tab.
        Object page = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (page instanceof YLFeedFragment) {
            ((YLFeedFragment) page).refresh();
        }
    }

    /**
     * /video/getchannel 的返回
     */
    static class ChannelList {
        /**
         * Filled from the response of the channel list request. It is null when the response has
         * no data field.
         */
        List<Channel> data;
    }

    /**
     * 每个频道一个信息流页; 频道列表换了就全部重建
     */
    private class ChannelPagerAdapter extends FragmentStatePagerAdapter {

        ChannelPagerAdapter(FragmentManager fm) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter call setUserVisibleHint on pages as
            // they gain or lose the current position.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so no page
            // keeps a channel from the old list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page gets the channel at its position, so the list order is the tab order.
            return YLFeedFragment.newInstance(channels.get(position));
        }
    }

    /**
     * 不可滑动时既不拦截也不处理触摸, 触摸交给子 View
     */
    private class ChannelViewPager extends ViewPager {

        ChannelViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When swiping is off, the && short-circuits and super is never called, so the pager
            // neither intercepts nor tracks the drag.
            return viewPagerCanScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returning false here also refuses the event, so a drag that reaches the pager itself
            // does not move pages.
            return viewPagerCanScroll && super.onTouchEvent(ev);
        }
    }
}
