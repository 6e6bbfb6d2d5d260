/*
 * Hosts the topic screen: a TabLayout over a ViewPager with one TopicFragment per sort, a
 * daily-choice view and a floating create-topic button. Each page gets its sort through arguments
 * and a scroll listener that shows or hides the button. createTopic reports the tap and then
 * either opens CreateTopicActivity or, for a logged-out user, registers this fragment with
 * LoginForward and shows the login dialog; loginForward is tagged with the same view id so it can
 * call createTopic again. A tip pointing at the button is shown once, guarded by a stored
 * preference.
 */
package com.draralio.tech.app.topic.main;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draralio.tech.app.R;
import com.draralio.tech.app.fragment.BaseFragment;
import com.draralio.tech.app.loginforward.ClickID;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.app.topic.createtopic.CreateTopicActivity;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.widget.ShowTipsView;
import com.draralio.tech.app.widget.TopicDailyChoiceView;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicMainFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mLayoutCreateTopic;
    /**
     * mTitles and mSorts are matched by index: page i shows mTitles[i] and loads sort mSorts[i],
     * so both arrays must keep the same length.
     */
    private String[] mTitles = {"推荐", "最新"};
    private int[] mSorts = {TopicListPagedDataModel.SORT_TYPE_RECOMMEND,
            TopicListPagedDataModel.SORT_TYPE_NEW};
    private TopicDailyChoiceView mDailyChoiceView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_main, container, false);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        mDailyChoiceView = view.findViewById(R.id.daily_choice_view);
        mLayoutCreateTopic = view.findViewById(R.id.ll_create_topic);


        // The button's rounded background is built in code with a 20dp corner radius.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xff3F99FA);
        drawable.setCornerRadius(FSScreen.dip2px(20));
        mLayoutCreateTopic.setBackground(drawable);
        initListener();
        return view;
    }

    private void initListener() {
        mLayoutCreateTopic.setOnClickListener(view ->createTopic());
    }

    public void createTopic() {
        Map params = new HashMap();
        params.put("topicid",  "0");
        params.put("referpage",  Page.TOPIC_PAGE.getName());
        params.put("param1", "");
        params.put("param2", "");
        params.put("param3", "");

        // The tap is reported before the login check, so logged-out taps are counted too.
        ReportUtil.instance().reportTopic(ReportUtil.TopicEvent.CREATE_TOPIC, params);

        // A logged-out user gets the login dialog and no activity start; the registered view id
        // pairs with the ClickID on loginForward.
        if (!User.getInstance().isLogined()) {
            LoginForward.getInstance().register(this, R.id.ll_create_topic);
            LoginUtil.getInstance().showLoginDialog(getFragmentManager());
            return;
        }
        CreateTopicActivity.start(getActivity());
    }

    @ClickID(targetID = R.id.ll_create_topic)
    public void loginForward() {
        createTopic();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tab pages live in the child fragment manager. The button view is handed over so page
        // scrolling can toggle it.
        FragmentAdapter pagerAdapter = new FragmentAdapter(getChildFragmentManager(), mTitles, mSorts, mLayoutCreateTopic);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mDailyChoiceView.initView();
        Channel channel = new Channel();
        channel.setId("11");
        mDailyChoiceView.requestDailyChoice(channel);
        showCoverTip();
    }


    private void showCoverTip() {
        // The flag is written before the tip appears, so the tip is offered only once even if it
        // is never tapped.
        boolean hasShow = Preference.instance().getBoolean(PreferenceItem.PREF_SHOW_TOPIC_CREATE_TIP);
        if (hasShow) {
            return;
        }
        Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_TOPIC_CREATE_TIP, true);
        // Posting to the button's queue runs the tip after the current layout work, once the
        // target view can be measured.
        mLayoutCreateTopic.post(() -> {
            ShowTipsView tipsView = new ShowTipsView(mContext);
            tipsView.setRoundArcRect(true);
            tipsView.setTarget(mLayoutCreateTopic);
            tipsView.setDesc(R.drawable.ic_topic_guide_create, ShowTipsView.Index.TOP);
            // A click reported as true on the tip acts like tapping the button itself.
            tipsView.setOnTipClickListener(clicked -> {
                if (clicked) {
                    createTopic();
                }
            });
            tipsView.show();
        });
    }

    public void autoRefresh() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Refreshes every child TopicFragment whose isVisible() is true; other child fragments are
        // skipped.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof TopicFragment && fragment.isVisible()) {
                ((TopicFragment) fragment).autoRefresh();
            }
        }


    }


    /**
     * Creates one TopicFragment per tab and wires its scroll callback to the create button, held
     * only through a WeakReference.
     */
    static class FragmentAdapter extends FragmentPagerAdapter {
        private String[] mTitles;
        private int[] mSorts;
        /**
         * A weak reference, so the adapter does not keep the button view alive; get() may return
         * null.
         */
        private WeakReference<View> createTopicLayout;


        public FragmentAdapter(FragmentManager fm, String[] titles, int[] sorts, View createView) {
            super(fm);
            mTitles = titles;
            mSorts = sorts;
            createTopicLayout = new WeakReference<>(createView);
        }

        @Override
        public Fragment getItem(int i) {
            TopicFragment fragment = new TopicFragment();
            Bundle bundle = new Bundle();
            // Passes the sort for this tab index, which TopicFragment reads in initViews.
            bundle.putInt("sort", mSorts[i]);
            fragment.setArguments(bundle);
            fragment.setOnTopicScrollListener((visibility) -> {
                if (visibility) {
                    createTopicLayout.get().setVisibility(View.VISIBLE);
                } else {
                    createTopicLayout.get().setVisibility(View.GONE);
                }

            });
            return fragment;
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already held by the fragment manager under
            // this position's tag, and calls getItem only when none exists.
            Object item = super.instantiateItem(container, position);
            if (item instanceof TopicFragment) {
                // Fragments kept by the child fragment manager are bound again to this adapter's button.
                ((TopicFragment) item).setOnTopicScrollListener((visibility) -> {
                    View createView = createTopicLayout.get();
                    if (createView != null) {
                        createView.setVisibility(visibility ? View.VISIBLE : View.GONE);
                    }
                });
            }
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }


    }

}
