/*
 * Shows a daily banner carousel for a channel: it fetches a channel block, turns the first block's
 * list into rounded cover images and pages through them in an InterceptViewPager. Callers must run
 * initView first, because it inflates the layout and creates the entity list that every later step
 * uses. A successful fetch with a non-empty slideshow list refills entities and runs initData,
 * which installs the scroller, builds one ImageView per entity and attaches a fresh adapter.
 * Settled pages report a banner show event, taps open the banner's target and report a click, and
 * checkVisibility shows or hides the block from the first block's stable flag.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class DailyChoiceView extends RelativeLayout {

    /**
     * Latest fetched response whose first block exists; it is stored even when the template is not
     * a slideshow, and checkVisibility reads it.
     */
    private ChannelBlockEntity mChannelBlockEntity;
    private View mContainer;
    private InterceptViewPager viewPager;

    private ChosenAdapter chosenAdapter;
    private ArrayList<View> viewList;

    /**
     * Banner items in page order; page reports, the content description and click handling all
     * index into it by pager position.
     */
    private ArrayList<DailyChoiceEntity> entities;

    public DailyChoiceView(Context context) {
        super(context);
    }

    public DailyChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_choice, this, false);
        addView(contentView);

        mContainer = contentView.findViewById(R.id.ll_content);
        // Hidden until initViewPager has attached an adapter.
        mContainer.setVisibility(View.GONE);
        viewPager = contentView.findViewById(R.id.viewpager_chosen);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager takes 88% of screen width at a 330:167 width-to-height ratio: a 1080 px screen
        // gives width 950 and height 950 * 167 / 330 = 480.
        lp.width = (int) (FSScreen.getScreenWidth(mContainer.getContext()) * 0.88);
        lp.height = lp.width * 167 / 330;
        viewPager.setLayoutParams(lp);
        viewPager.setPageMargin(FSScreen.dip2px(10));
        entities = new ArrayList<>();
    }


    /**
     * Order matters: the scroller is installed before the adapter, and the view list must exist
     * before the adapter's getCount reads it.
     */
    public void initData() {
        initScroller();
        initViewList();
        initViewPager();
    }


    private void initViewPager() {
        chosenAdapter = new ChosenAdapter();
        viewPager.setAdapter(chosenAdapter);
        // Keeps two pages attached on each side of the current one, so nearby covers stay loaded.
        viewPager.setOffscreenPageLimit(2);
        mContainer.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Reports only once scrolling settles, so a fling across several pages reports
                // just the final page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    currentItem = viewPager.getCurrentItem();
                    ReportUtil.instance().
                            reportCommon(ReportUtil.CommonEvent.BANNERSHOW,
                                    Page.getChannelPage("100"),
                                    "" + currentItem,
                                    entities.get(currentItem).getItem_type(),
                                    "");
                }
            }
        });

        try {
            // Labels the pager with the current item's type and index for UI tests; any failure,
            // such as an index outside entities, is only logged under the autoTest tag.
            viewPager.setContentDescription(entities.get(currentItem).getItem_type() + ":"
                    + Integer.toString(currentItem));
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }
    }


    /**
     * The adapter returns POSITION_NONE for every item, so this re-creates every attached page.
     */
    public void notifyDataSetChanged() {
        if (chosenAdapter != null) {
            chosenAdapter.notifyDataSetChanged();
        }
    }

    public void requestDailyChoice(Channel pageUrl) {
        // Channels not marked as chosen never trigger a fetch.
        if (!pageUrl.isChosen()) return;

        ChannelRest.instance().getDailyChoice(pageUrl.getId(), new NSubscriber<ChannelBlockEntity>() {
            @Override
            protected void onSuccess(ChannelBlockEntity data) {
                super.onSuccess(data);
                if (data != null&&
                        data.getData() != null &&
                        data.getData().size() != 0 &&
                        data.getData().get(0) != null
                ) {
                    mChannelBlockEntity = data;
                    // Only the first block's list is used; a non-slideshow template or an empty
                    // list leaves the current banners as they are.
                    if (data.getData().get(0).getTemplate().equals("slideshow") &&
                            data.getData().get(0).getList() != null &&
                            data.getData().get(0).getList().size() != 0){
                        entities.clear();
                        entities.addAll(data.getData().get(0).getList());
                        initData();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    /**
     * Returns without touching visibility when the fetched data has no items, so the container
     * keeps the state that initView or initViewPager left.
     */
    public void checkVisibility() {
        if (mChannelBlockEntity == null || mChannelBlockEntity.getData() == null || mChannelBlockEntity.getData().size() == 0 ||
                mChannelBlockEntity.getData().get(0) == null ||
                mChannelBlockEntity.getData().get(0).getList() == null ||
                mChannelBlockEntity.getData().get(0).getList().size() == 0) {
            return;
        }

        if (mChannelBlockEntity.getData().get(0).isStable()) {
            mContainer.setVisibility(VISIBLE);
        } else {
            mContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Reflectively replaces the private mScroller of the named ViewPager class with a 500 ms
     * SmoothScroller, so page changes animate at that speed. If the class or field lookup fails,
     * the stack trace is printed and the pager keeps its own scroller.
     */
    private void initScroller() {
        try {
            Class<?> cls = Class.forName("android.support.v4.view.ViewPager");
            Field field = cls.getDeclaredField("mScroller");
            SmoothScroller scroller = new SmoothScroller(mContainer.getContext(), new LinearOutSlowInInterpolator());
            scroller.setIDuration(500);
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroller that ignores the duration callers pass and uses its own stored value, which is 0
     * until setIDuration is called.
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
            // Delegating to the five-argument form routes both overloads through the stored
            // duration.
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
     * Pager adapter over the prebuilt viewList; a position gets the same View instance each time
     * it is instantiated.
     */
    class ChosenAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Positions beyond viewList return null instead of a page.
            if (position > viewList.size() - 1) return null;
            View view = viewList.get(position);
            // The listener captures the page index and skips taps whose index no longer fits
            // entities. It builds refer_source, id, name and type params from the item, opens the
            // target chosen by item type, then reports the click with the page index.
            view.setOnClickListener((v) -> {
                if (position < 0 || position >= entities.size()) return;
                String referP = getReferPage(entities.get(position).getItem_type());
                String referId = entities.get(position).getParam();
                String name = entities.get(position).getItem_name();
                String type = entities.get(position).getItem_type();
                Map<String, Object> params = new HashMap<>();
                params.put("refer_source", referP);
                params.put("id", referId);
                params.put("name", name);
                params.put("type", type);
                JumpUtil.jump(JumpType.getType(entities.get(position).getItem_type()), mContainer.getContext(), params);
                ReportUtil.instance().
                        reportCommon(ReportUtil.CommonEvent.BANNERCLICK,
                                Page.getChannelPage("100"),
                                "" + position,
                                entities.get(position).getItem_type(),
                                "");
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position > viewList.size() - 1) return;
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Always NONE, so notifyDataSetChanged drops and re-creates every page instead of
            // keeping stale ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the View itself, which is what instantiateItem returns.
            return view == object;
        }
    }

    /**
     * Maps an item type to the refer page name sent with the jump; unmatched types fall back to
     * Page.UNKNOWN.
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
        } else if (type.equals("cpvideo")) {
            return Page.BANNER_CPVIDEO.getName();
        }else {
            return Page.UNKNOWN.getName();
        }
    }

    /**
     * Pager index saved when scrolling last went idle; it is 0 until then and also labels the
     * pager in initViewPager.
     */
    private int currentItem;
    private void initViewList() {
        // With no entities the previous viewList is kept, and it stays null if none was ever
        // built.
        if (entities.size() == 0) return;
        // Views are built once per data load and reused by the adapter for every instantiation of
        // their position.
        viewList = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            ImageView chosenImage = new ImageView(mContainer.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            chosenImage.setLayoutParams(lp);
            ImageLoader.loadRoundArch(chosenImage, entities.get(i).getCover(), 5);
            viewList.add(chosenImage);

        }
    }
}
