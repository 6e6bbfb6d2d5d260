package com.draralio.sdk.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.draralio.sdk.ui.R;

/**
 * 首页频道页: 顶部标题容器(宿主可往里加自己的标题栏)和频道 ViewPager; 青少年模式下可禁止左右滑动
 */
public class ChannelFragment extends Fragment {

    private FrameLayout titleContainer;
    private ChannelViewPager viewPager;
    private boolean viewPagerCanScroll = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yl_fragment_category, container, false);
        titleContainer = view.findViewById(R.id.yl_category_title_container);
        ViewGroup pagerContainer = view.findViewById(R.id.yl_category_pager_container);
        viewPager = new ChannelViewPager(inflater.getContext());
        pagerContainer.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * View 创建之前返回 null
     */
    public ViewGroup getTitleContainer() {
        return titleContainer;
    }

    public void setViewPagerCanScroll(boolean canScroll) {
        viewPagerCanScroll = canScroll;
    }

    /**
     * 重新加载频道列表; 频道数据层接入前没有可加载的频道
     */
    public void refreshChannels() {
    }

    /**
     * 刷新当前频道; 频道数据层接入前没有可刷新的内容
     */
    public void refresh() {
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
            return viewPagerCanScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return viewPagerCanScroll && super.onTouchEvent(ev);
        }
    }
}
