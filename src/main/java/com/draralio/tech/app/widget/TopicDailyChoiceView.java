/*
 * Shows a looping, auto-advancing image banner of daily-choice entries inside a ViewPager and
 * opens the matching page when one is tapped. The order of calls matters: initView inflates the
 * layout and creates the entity list, then requestDailyChoice fetches data and, on a usable
 * "slideshow" block, fills the list and calls initData. initData swaps in a slower scroller,
 * builds the image pages, and wires the adapter and listener. The pages hold one extra copy at
 * each end, so pager positions 1..size map to entities 0..size-1. currentItem is shared by the
 * auto-play Runnable, the scroll listener and the click handler, and all three rely on that offset
 * of one.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.channel.ChannelBlockEntity;
import com.draralio.tech.app.entity.media.DailyChoiceEntity;
import com.draralio.tech.app.entity.media.DailyChoiceListEntity;
import com.draralio.tech.app.rest.channel.ChannelRest;
import com.draralio.tech.app.utils.JumpUtil;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.Refer;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages run from 0 to entities.size()+1: page 0 shows the last entity's cover and the final page
 * shows the first. Landing on either copy is snapped, without animation, to the real page, which
 * makes the banner look endless.
 */
public class TopicDailyChoiceView extends RelativeLayout {

    private ChosenAdapter chosenAdapter;
    private ArrayList<DailyChoiceEntity> entities;
    private DailyChoiceIndicator indicator;
    /**
     * Guards startPlay so that only one autoTask chain is posted at a time; stopPlay clears it.
     */
    private boolean isAutoPlay = false;
    private View mContainer;
    /**
     * Pager position of the page on screen, not an entity index; the entity is
     * entities.get(currentItem - 1).
     */
    private int currentItem;
    private InterceptViewPager viewPager;
    private ArrayList<View> viewList;
    private Handler mHandler;
    private int delay = 5 * 1000;
    private ChannelBlockEntity mChannelBlockEntity;

    public TopicDailyChoiceView(Context context) {
        super(context);
    }

    public void initView() {
        ViewGroup group = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout
                .layout_topic_daily_choice, this, false);
        addView(group);
        mContainer = group.findViewById(R.id.ll_content);
        mContainer.setVisibility(GONE);
        viewPager = group.findViewById(R.id.viewpager_chosen);
        indicator = group.findViewById(R.id.indicator);
        // 设置高度
        LayoutParams viewPagerLayoutParams = (LayoutParams) viewPager
                .getLayoutParams();
        viewPagerLayoutParams.width = FSScreen.getScreenWidth(mContainer
                .getContext());
        // Keeps a 375:185 aspect ratio; on a 1080-pixel-wide screen the height is 1080 * 185 / 375
        // = 532 after integer division.
        viewPagerLayoutParams.height = viewPagerLayoutParams.width * 185 / 375;
        viewPager.setLayoutParams(viewPagerLayoutParams);
        // The list is created here, so initView must run before requestDailyChoice or initData
        // touch entities.
        entities = new ArrayList<>();
    }

    public void startPlay() {
        if (isAutoPlay) return;
        if (entities == null || entities.size() == 0) return;
        // A single entry never auto-advances; two or more start a chain that reposts itself every
        // delay milliseconds.
        if (entities.size() < 2) {
            isAutoPlay = false;
        } else {
            isAutoPlay = true;
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(autoTask, delay);
        }
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void stopPlay() {
        if (isAutoPlay && mHandler != null) {
            // Clears every pending post on this Handler, which cancels the queued autoTask.
            mHandler.removeCallbacksAndMessages(null);
            isAutoPlay = false;
        }
    }

    private Runnable autoTask = new Runnable() {

        @Override
        public void run() {
            if (isAutoPlay) {
                // Steps forward one page and wraps. With 3 entries the modulus is 4, so 1→2, 2→3
                // and 3→4; page 4 is the copy of entry 0, and the idle branch of the scroll
                // listener then snaps it to 1.
                currentItem = currentItem % (entities.size() + 1) + 1;
                viewPager.setCurrentItem(currentItem, true);
                mHandler.postDelayed(autoTask, delay);
            } else {
                // While auto-play is off, the task keeps reposting itself every 5000 ms without
                // moving the pager.
                mHandler.postDelayed(autoTask, 5000);
            }
        }
    };

    public void initData() {
        // initViewList must run before initViewPager, because the adapter's page count is
        // viewList.size().
        initScroller();
        initViewList();
        initViewPager();
    }

    private void initViewPager() {
        if (entities.size() == 0) return;
        if (entities.size() <= 1) {
            viewPager.setCanScroll(false);
        }
        chosenAdapter = new ChosenAdapter();
        viewPager.setAdapter(chosenAdapter);
        indicator.setViewPager(viewPager);
        // Keeps two pages on each side alive.
        viewPager.setOffscreenPageLimit(2);
        currentItem = 1;
        // Starts on the first real entry rather than on the leading copy at position 0.
        viewPager.setCurrentItem(1);
        mContainer.setVisibility(VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Once a scroll settles on a copy page, jumps to the real page with the
                        // same image: position 0 goes to entities.size() and the last position
                        // goes to 1. After this, currentItem is always between 1 and size, so the
                        // report below indexes a valid entity.
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(entities.size(), false);
                        } else if (viewPager.getCurrentItem() == entities.size() + 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        currentItem = viewPager.getCurrentItem();
                        ReportUtil.instance().reportCommon(
                                ReportUtil.CommonEvent.BANNERSHOW,
                                Page.TOPIC_PAGE.getName(), "" + (currentItem - 1), entities
                                        .get(currentItem - 1).getItem_type(), "");
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // A user drag pauses auto-play, and the settling that follows restarts it,
                        // so the timer restarts after each manual swipe.
                        stopPlay();
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        startPlay();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        try {
            // Labels the pager with the current entry's type and zero-based index; any exception
            // is only logged.
            viewPager.setContentDescription(entities.get(currentItem - 1).getItem_type() + ":" + Integer.toString(currentItem - 1));
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }
        startPlay();
    }

    public void notifyDataSetChanged() {
        if (chosenAdapter != null) {
            chosenAdapter.notifyDataSetChanged();
        }
    }

    class ChosenAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Includes the two copy pages, so it is entities.size() + 2.
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position > viewList.size() - 1)
                return null;
            View view = viewList.get(position);
            view.setOnClickListener(v -> {
                // The target comes from currentItem, the page on screen, rather than from
                // position, so a copy page and its real page open the same entity.
                if (currentItem - 1 >= 0 && currentItem - 1 < entities.size()) {
                    String reference = getReferPage(entities.get(currentItem - 1).getItem_type());
                    String id = entities.get(currentItem - 1).getParam();
                    String name = entities.get(currentItem - 1).getItem_name();
                    String type = entities.get(currentItem - 1).getItem_type();
                    Map<String, Object> map = new HashMap<>();
                    map.put("refer_source", reference);
                    map.put("id", id);
                    map.put("name", name);
                    map.put("type", type);
                    JumpUtil.jump(JumpType.getType(entities.get(currentItem - 1).getItem_type()), mContainer.getContext(), map);
                    ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.BANNERCLICK,
                            Page.TOPIC_PAGE.getName(), "" + (currentItem - 1), entities.get(
                                    currentItem - 1).getItem_type(), "");
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position > viewList.size() - 1)
                return;
            container.removeView(viewList.get(position));
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page
         * instead of keeping existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public TopicDailyChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicDailyChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }

    public void requestDailyChoice(Channel channel) {
        ChannelRest.instance().getDailyChoice(channel.getId(), new NSubscriber<ChannelBlockEntity>() {
            @Override
            protected void onSuccess(ChannelBlockEntity channelBlockEntity) {
                super.onSuccess(channelBlockEntity);
                if (channelBlockEntity == null
                        || channelBlockEntity.getData() == null
                        || channelBlockEntity.getData().size() == 0
                        || channelBlockEntity.getData().get(0) == null) {
                    return;
                }
                mChannelBlockEntity = channelBlockEntity;
                // Only a first block with template "slideshow" and a non-empty list replaces the
                // entries and rebuilds the pager; other responses keep the stored block but leave
                // the banner as it is.
                if (channelBlockEntity.getData().get(0).getTemplate().equals("slideshow") && channelBlockEntity.getData().get(0).getList() != null && channelBlockEntity.getData().get(0).getList().size() != 0) {
                    entities.clear();
                    entities.addAll(channelBlockEntity.getData().get(0).getList());
                    initData();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public void checkVisibility() {
        // Does nothing until a response with a non-empty first list has been stored; after that,
        // the block's isStable flag alone decides whether the banner is shown.
        if (mChannelBlockEntity != null
                && mChannelBlockEntity.getData() != null
                && mChannelBlockEntity.getData().size() != 0
                && mChannelBlockEntity.getData().get(0) != null
                && mChannelBlockEntity.getData().get(0).getList() != null
                && mChannelBlockEntity.getData().get(0).getList().size() != 0) {
            if (mChannelBlockEntity.getData().get(0).isStable()) {
                mContainer.setVisibility(VISIBLE);
            } else {
                mContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    // Replaces the pager's scroller by reflection to slow down page transitions.
    private void initScroller() {
        // Each reflection failure is printed and skipped, and the pager then keeps its own
        // scroller and animation speed.
        try {
            Class<?> viewpager = Class.forName("androidx.viewpager.widget.ViewPager");
            Field scroller = viewpager.getDeclaredField("mScroller");
            SmoothScroller sScroller = new SmoothScroller(mContainer.getContext(),
                    new LinearOutSlowInInterpolator()
            );
            sScroller.setIDuration(500);
            scroller.setAccessible(true);
            scroller.set(viewPager, sScroller);
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both startScroll overloads ignore the duration they are given and use the stored one, so
     * every pager scroll, whether from a swipe or from setCurrentItem, takes the time set through
     * setIDuration (500 ms here).
     */
    class SmoothScroller extends Scroller {
        private int duration;

        public SmoothScroller(Context context) {
            super(context);
        }

        public SmoothScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public SmoothScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public int getIDuration() {
            return duration;
        }

        public void setIDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Turns an entry's item type into the refer_source sent with a jump; any type not listed falls
     * back to the unknown page name.
     */
    private String getReferPage(String type) {
        if (type.equals("subcate")) {
            return Refer.BANNER_CHANNEL.getName();
        } else if (type.equals("web")) {
            return Page.WEB.getName();
        } else if (type.equals("video")) {
            return Refer.BANNER.getName();
        } else if (type.equals("album")) {
            return Refer.BANNER_ALBUM.getName();
        } else if (type.equals("poitags")) {
            return Refer.BANNER_LABEL.getName();
        } else {
            return Page.UNKNOWN.getName();
        }
    }

    private void initViewList() {
        if (entities.size() == 0) return;
        viewList = new ArrayList<>();
        // Builds entities.size() + 2 images: index 0 loads the last cover, the final index loads
        // the first cover, and each index i in between loads cover i - 1. With 3 entries the
        // covers are 2, 0, 1, 2, 0.
        for (int i = 0; i < entities.size() + 2; i++) {
            ImageView imageView = new ImageView(mContainer.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = FSScreen.getScreenWidth(mContainer.getContext());
            params.height = params.width * 185 / 375;
            imageView.setLayoutParams(params);
            if (i == 0) {
                ImageLoader.load(imageView, entities.get(entities.size() - 1).getCover());
            } else if (i == entities.size() + 1) {
                ImageLoader.load(imageView, entities.get(0).getCover());
            } else {
                ImageLoader.load(imageView, entities.get(i - 1).getCover());
            }
            viewList.add(imageView);
        }
    }

    /**
     * Removes pending auto-advance posts but leaves isAutoPlay unchanged.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
