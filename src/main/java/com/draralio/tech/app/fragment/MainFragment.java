/*
 * Hosts the home screen. On view creation it places a channel page in fragment_container and,
 * after a short delay, adds an adolescent-mode title bar to that page; while the mode is on, the
 * bar blocks taps and stops paging. Once the activity exists it binds the download service, wires
 * the search box and requests a page of hot search words, showing up to three of them as the
 * search hint. User login and logout callbacks and EventBus events drive mode changes, refreshes
 * and channel selection. Most of these read the shared mChannels list and move mViewPager, keeping
 * mCurrentChannel equal to the channel on screen.
 */
package com.draralio.tech.app.fragment;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.zentanex.common.event.EventMsg;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.draralio.captainamerican.PreferenceKey;
import com.draralio.captainamerican.PreferenceUtilKt;
import com.draralio.sdk.ui.event.RefreshEvent;
import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.SearchActivity;
import com.draralio.tech.app.adolescent.AdolescentSetActivity;
import com.draralio.tech.app.entity.channel.ChannelListEntity;
import com.draralio.tech.app.entity.media.SearchResultEntity;
import com.draralio.tech.app.eventbus.BlackSchemeBackEvent;
import com.draralio.tech.app.eventbus.HotWordEvent;
import com.draralio.tech.app.eventbus.ListPullVideoEvent;
import com.draralio.tech.app.eventbus.MainPageChangeEvent;
import com.draralio.tech.app.eventbus.NegativeFeedbackRefreshEvent;
import com.draralio.tech.app.eventbus.RecommendListEvent;
import com.draralio.tech.app.eventbus.RefreshMainEvent;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.app.rest.channel.ChannelRest;
import com.draralio.tech.app.rest.media.SearchRest;
import com.draralio.tech.app.utils.ChannelUtil;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.download.DownloadManager;
import com.draralio.tech.download.DownloadService;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.user.Listener;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives login and logout through Listener, and the edited channel list from the channel manager
 * dialog through OnDismissListener.
 */
public class MainFragment extends BaseFragment implements Listener, ChannelManageFragment.OnDismissListener {
    private static final String TAG = "MainFragment";

    private LoadingView mLoadingView;
    private LinearLayout mSearchLayout;
    private ImageView mAddChannelIv;
    private ViewPager mViewPager;

    private ScrollIndicatorView mIndicatorView;
    private TextView mSearchHotWordTv;

    /**
     * Set by a LoginSuccessEvent whose extra equals the home page name; the next login clears it
     * and returns before firstLoginAward.
     */
    private boolean isShowRedbag = false;
    /**
     * Mirrors whether the adolescent overlay is showing; initTitle and the type-999 EventMsg both
     * set it.
     */
    private boolean isAdolescent = false;
    /**
     * Message codes for ScrollDelayHandler; SCROLL_TO_END is queued first and then queues
     * SCROLL_TO_START.
     */
    private static final int SCROLL_TO_END = 1;
    private static final int SCROLL_TO_START = 2;

    private RelativeLayout titleView;
    private com.draralio.sdk.ui.category.ChannelFragment channelFragment;
    private RelativeLayout rl_adolescent_exit;
    private TextView adolescent_exit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // A new channel page is created on every view creation, so callers reach only the page of
        // the current view.
        channelFragment = new com.draralio.sdk.ui.category.ChannelFragment();
        // commitAllowingStateLoss keeps the commit from throwing if the host state was already
        // saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, channelFragment).commitAllowingStateLoss();
        // The child transaction is committed asynchronously, so the channel page's title container
        // is reached only after a 100 ms delay, and initTitle runs from here.
        rootView.postDelayed(() -> {
            titleView = (RelativeLayout) View.inflate(rootView.getContext(), R.layout.layout_main_adolescent, null);
            channelFragment.getTitleContainer().addView(titleView);
            initTitle();
        }, 100L);

        return rootView;
    }

    /**
     * Does nothing until onCreateView has created the channel page.
     */
    public void refreshChannels() {
        if (channelFragment != null){
            channelFragment.refreshChannels();
        }
    }

    /**
     * Requires titleView, which only the delayed runnable in onCreateView sets.
     */
    public void initTitle() {
        rl_adolescent_exit = titleView.findViewById(R.id.rl_adolescent_exit);
        // This empty handler consumes taps on the overlay, so views beneath it get none.
        rl_adolescent_exit.setOnClickListener(v->{
            //拦截我们所有的点击
        });
        adolescent_exit = titleView.findViewById(R.id.adolescent_exit);
        adolescent_exit.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(),AdolescentSetActivity.class);
            // AdolescentSetActivity is opened with the extra style set to 2.
            intent.putExtra("style",2);
            startActivity(intent);
        });

        // Defaults to false when the switch was never stored, so the overlay starts hidden.
        Boolean adolescentSwitch = PreferenceUtilKt.get(getActivity(), PreferenceKey.ADOLESCENT_SWITCH, false);
        if(adolescentSwitch){
            rl_adolescent_exit.setVisibility(View.VISIBLE);
            channelFragment.setViewPagerCanScroll(false);
            isAdolescent = true;
        } else {
            rl_adolescent_exit.setVisibility(View.GONE);
            channelFragment.setViewPagerCanScroll(true);
            isAdolescent = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(EventMsg msg){
        // Type 999 carries the new switch state. equals(true) compares with a boxed Boolean, so
        // only a Boolean true turns the mode on; any other non-null payload turns it off.
        if(msg.getMessageType()==999 && msg.getMessage()!=null){
            if(msg.getMessage().equals(true)){
                channelFragment.setViewPagerCanScroll(false);
                rl_adolescent_exit.setVisibility(View.VISIBLE);
                isAdolescent = true;
            }else {
                channelFragment.setViewPagerCanScroll(true);
                rl_adolescent_exit.setVisibility(View.GONE);
                isAdolescent = false;
            }
        }
    }

    /**
     * The binder arrives asynchronously after bindDownloadManager. Until then mDownloadManager is
     * null, which is why login and logout check it first.
     */
    private ServiceConnection mDownloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadService.MyBinder binder = (DownloadService.MyBinder) iBinder;
            mDownloadManager = binder.getDownloadManager();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    private DownloadManager mDownloadManager;

    /**
     * Channels in tab order. Null until loaded, and replaced as a whole by resetViewPager and
     * onDismiss.
     */
    private List<Channel> mChannels;
    private MyAdapter mAdapter;
    private ScrollDelayHandler mHandler;
    /**
     * Channel that was last moved to. onPageSelected reports it as the previous channel.
     */
    private Channel mCurrentChannel;

    /**
     * Holds a pull-video id that arrived before channels were loaded; resetViewPager consumes it
     * and then clears it.
     */
    private String mPullVideoId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialises the database only when no channel session exists yet.
        if (DB.instance().getChannelSession() == null) {
            DB.instance().init(App.getInstance());
        }

        // Sets the inherited page marker to the home page.
        mPage = Page.HOMEPAGE;
        initViews(getView());
        bindDownloadManager();
        getHotword();
    }

    private void bindDownloadManager() {
        Intent startIntent = new Intent(mContext, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the manager is delivered
        // later through mDownloadConnection.
        mContext.bindService(startIntent, mDownloadConnection, Service.BIND_AUTO_CREATE);
    }

    private void initViews(View layout) {
        mSearchLayout = layout.findViewById(R.id.layout_search);
        mViewPager = layout.findViewById(R.id.viewpager);
        mSearchHotWordTv = layout.findViewById(R.id.tv_search_hot_word);
        // 点击搜索框 (initListeners, which also sets the rest of the legacy home, is not called)
        mSearchLayout.setOnClickListener((v) -> SearchActivity.start(mContext));
        // Created on the main thread here, so its messages are handled on the main looper.
        mHandler = new ScrollDelayHandler();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListeners() {
        //点击重试
        mLoadingView.setOnRetryListener(this::getChannels);

        //点击搜索框
        mSearchLayout.setOnClickListener((v) -> {
            // Reports the search click against the home page before opening search.
            ReportUtil.instance().reportAction("search", Page.HOMEPAGE.getName(), null, null, null);
            SearchActivity.start(mContext);
        });

        User.getInstance().register(this);

        //点击增加频道
        mAddChannelIv.setOnClickListener((v) -> {
            if (mChannels == null || mChannels.isEmpty()) {
                return;
            }
            ChannelManageFragment fragment = new ChannelManageFragment();
            Bundle bundle = new Bundle();
            int selectedIndex = mViewPager.getCurrentItem();
            // Passes the shown channel to the manager dialog as currentChannel, so the dialog can
            // start from the page the user is on.
            if (selectedIndex != -1 && mChannels.size() >= selectedIndex) {
                bundle.putSerializable("currentChannel", mChannels.get(selectedIndex));
                fragment.setArguments(bundle);
            }
            // Lets onDismiss receive the edited list when the dialog closes.
            fragment.setOnDismissListener(this);

            fragment.show(getChildFragmentManager(), "CHANNEL");
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Ignores positions past the end of the list, as can happen while the list is
                // being replaced.
                if (mChannels == null || mChannels.size() <=position) {
                    return;
                }
                Channel channel = mChannels.get(position);

                // Reports the move from the previous channel id to the new one. The first
                // selection has an empty previous id; a move from channel "10" to "20" reports
                // "10" then "20".
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.CATEGORY, mCurrentChannel == null ? "" : mCurrentChannel.getId(), channel.getId(), "", "");

                mCurrentChannel = channel;
            }
        });
    }

    public Channel getCurrentChannel() {
        return mCurrentChannel;
    }

    /**
     * Hides every child fragment in one transaction, including the channel page. Any exception is
     * dropped, so a failed hide leaves the children as they were.
     */
    public void hideChildFragments() {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragments == null || fragments.size() <= 0 || transaction == null) {
                return;
            }
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Counterpart of hideChildFragments, with the same single transaction and dropped exceptions.
     */
    public void showChildFragments() {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragments == null || fragments.size() <= 0 || transaction == null) {
                return;
            }
            for (Fragment fragment : fragments) {
                transaction.show(fragment);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void getHotword() {
        // The stored page number advances by one on each successful response and is reset to 1 in
        // onDestroyView. For example, stored 1 sends pg=1 and then stores 2.
        int page = Preference.instance().getInt(PreferenceItem.PREF_HOT_WORD_PAGE);
        // A final copy is needed for use inside the callback.
        final int requestPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("pg", requestPage + "");

        SearchRest.instance().searchHotword(params, new NSubscriber<SearchResultEntity>() {
            @Override
            public void onError(Throwable e) {
                // A failure only logs. The page number is unchanged, so the next call asks for the
                // same page again.
                e.printStackTrace();
            }

            @Override
            public void onNext(SearchResultEntity searchResultEntity) {
                if (searchResultEntity == null || searchResultEntity.getData() == null) {
                    return;
                }

                List<String> hotWords = searchResultEntity.getData();
                // Caches the words as a JSON array string before showing them.
                Preference.instance().putString(PreferenceItem.PREF_HOT_WORD, JSON.toJSONString(hotWords));
                Preference.instance().putInt(PreferenceItem.PREF_HOT_WORD_PAGE, requestPage + 1);

                fillHotWord(hotWords);
            }
        });
    }


    /**
     * Joins at most the first three words with " | ". ["a","b","c","d"] gives "a | b | c" and
     * ["a","b"] gives "a | b"; the loop breaks after the third or the last word, so no separator
     * trails. An empty list leaves the hint unchanged.
     */
    private void fillHotWord(List<String> hotWords) {
        int size = hotWords.size();
        if (size <= 0) {
            return;
        }
        //取前三个热搜词
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(hotWords.get(i));
            if (i == 2 || i == size - 1) {
                break;
            }
            builder.append(" | ");
        }
        mSearchHotWordTv.setText(builder.toString());
    }

    /**
     * Re-initialises the database for the current account and reloads channels; login and logout
     * call this.
     */
    private void changeUserData() {
        DB.instance().init(getContext());
        getChannels();
    }

    /**
     * 获取频道，本地没有时从网络获取
     */
    private void getChannels() {
        mLoadingView.show();
        // The database read runs on the io thread and the result is delivered on the main thread.
        // onNext is emitted once with no onCompleted.
        Observable.create(new Observable.OnSubscribe<List<Channel>>() {
            @Override
            public void call(Subscriber<? super List<Channel>> subscriber) {
                subscriber.onNext(getNativeChannel());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new NSubscriber<List<Channel>>() {
            @Override
            public void onNext(List<Channel> channels) {
                super.onNext(channels);
                // A null result (a read failure) or an empty list falls back to the network.
                if (channels == null || channels.size() <= 0) {
                    getChannelsFromNet();
                } else {
                    resetViewPager(channels);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private List<Channel> getNativeChannel() {
        try {
            // Any database or conversion error returns null, which getChannels treats as no local
            // channels.
            return DataUtil.toChannel(DB.instance().getChannelSession().querySelect());
        } catch (Exception e) {
            return null;
        }
    }

    private void resetViewPager(List<Channel> channels) {
        // The result arrives asynchronously and may come after the fragment is detached, so it is
        // dropped then.
        if (!isAdded()) {
            return;
        }
        mChannels = channels;
        mAdapter.notifyDataSetChanged();
        mLoadingView.dismiss();

        // Selects the stored default channel without posting a refresh event; with no match it
        // selects index 0.
        startWithChannel(Preference.instance().getString(PreferenceItem.PREF_CHANNEL_DEFAULT_SELECTED), false);

        // The tab-strip scroll hint runs while the shown count is below 3. The handler increments
        // that count only when the fragment is visible.
        if (Preference.instance().getInt(PreferenceItem.PREF_SHOW_SCROLL_CHANNEL_COUNT) < 3) {
            mHandler.sendEmptyMessageDelayed(SCROLL_TO_END, 2000);
        }

        // Posted so it runs after the pager has taken the new list. It moves to the first "choice"
        // template channel and posts the pending id. If no such channel exists, the event is still
        // posted with a null channel, and the id is then cleared.
        mLoadingView.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPullVideoId)) {
                    return;
                }

                ListPullVideoEvent event = new ListPullVideoEvent();
                for (int i = 0; i < mChannels.size(); i++) {
                    if ("choice".equals(mChannels.get(i).getTemplate())) {
                        mViewPager.setCurrentItem(i);
                        mCurrentChannel = mChannels.get(i);
                        event.channel = mChannels.get(i);
                        break;
                    }
                }
                event.id = mPullVideoId;
                EventBus.getDefault().post(event);
                mPullVideoId = "";
            }
        });
    }

    /**
     * Kept so that a new request first unsubscribes an older one still running.
     */
    private NSubscriber<ChannelListEntity> mChannelNS;

    private void getChannelsFromNet() {
        if (mChannelNS != null && !mChannelNS.isUnsubscribed()) {
            mChannelNS.unsubscribe();
        }

        mChannelNS = new NSubscriber<ChannelListEntity>() {
            @Override
            public void onNext(ChannelListEntity channelListEntity) {
                // A response without a list shows the no-network state and changes nothing else.
                if (channelListEntity == null || channelListEntity.getList() == null) {
                    mLoadingView.show(LoadingView.Type.NONET);
                    return;
                }

                // Checked channels come before unchecked ones, and that order becomes the tab
                // order.
                List<Channel> checkedChannel = ChannelUtil.filterChannels(channelListEntity.getList().getChecked());
                List<Channel> uncheckedChannel = ChannelUtil.filterChannels(channelListEntity.getList().getUnchecked());
                List<Channel> allChannel = new ArrayList<>();
                if (checkedChannel != null) {
                    allChannel.addAll(checkedChannel);
                }
                if (uncheckedChannel != null) {
                    allChannel.addAll(uncheckedChannel);
                }

                // The default selection is stored only when the response names one; otherwise the
                // earlier value stays.
                if (!TextUtils.isEmpty(channelListEntity.getList().getDef_selected())) {
                    Preference.instance().putString(PreferenceItem.PREF_CHANNEL_DEFAULT_SELECTED, channelListEntity.getList().getDef_selected());
                }

                // Saved so the next getChannels finds them locally and skips the network.
                ChannelUtil.saveToDb(allChannel);


                resetViewPager(allChannel);
            }

            @Override
            public void onError(Throwable e) {
                // An error shows the no-network state only when nothing was loaded; existing tabs
                // stay as they are.
                if (mChannels == null) {
                    mLoadingView.show(LoadingView.Type.NONET);
                }
            }
        };

        ChannelRest.instance().getChannels(mChannelNS, null);
    }

    @Override
    public void login(UserEntity userEntity) {
        // Reloads channels for the new account, moves to the first tab and tells the download
        // manager about the login if it is bound.
        changeUserData();
        setSelect(0);
        if (mDownloadManager != null) {
            mDownloadManager.loginAccount();
        }

        if (isShowRedbag) {
            isShowRedbag = false;
            return;
        }
        firstLoginAward();
    }

    private void firstLoginAward() {
        Map<String, String> params = new HashMap<>();
        params.put("isredbag", "0");
    }

    @Override
    public void logout() {
        // The download manager is told first, then channels are reloaded and the first tab is
        // selected.
        if (mDownloadManager != null) {
            mDownloadManager.logoutAccount();
        }
        changeUserData();
        setSelect(0);
    }

    private void setSelect(int index) {
        // Posted so it runs on the pager's next UI pass. mChannels is read when the runnable
        // executes, not when it is posted.
        mViewPager.post(()->{
            mViewPager.setCurrentItem(index);
            mCurrentChannel = mChannels.get(index);
        });
    }

    @Override
    protected boolean userEventBus() {
        // Returns true to the base class hook named for EventBus; the @Subscribe methods here
        // receive events only while the fragment is registered.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration, the service binding and the pending scroll messages of this
        // view. The hot-word page is reset to 1 so the next view asks for the first page.
        User.getInstance().unRegister(this);
        unBindDownloadService();
        Preference.instance().putInt(PreferenceItem.PREF_HOT_WORD_PAGE, 1);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void unBindDownloadService() {
        if (mDownloadConnection != null) {
            mContext.unbindService(mDownloadConnection);
        }
    }

    @Override
    public void onDismiss(Channel selectedChannel, List<Channel> channels) {
        if (mAdapter == null || channels == null || channels.isEmpty()) {
            return;
        }
        mChannels = channels;
        mAdapter.notifyDataSetChanged();
        final int index = mChannels.contains(selectedChannel) ? mChannels.indexOf(selectedChannel) : -1;
        mViewPager.post(() -> {
            int currentIndex = index;
            if (currentIndex == -1) {
                currentIndex = mViewPager.getCurrentItem();
            }
            mViewPager.setCurrentItem(currentIndex);
            mCurrentChannel = mChannels.get(currentIndex);
        });
    }

    /**
     * Reselects the shown channel with isReceive set, which posts a RecommendListEvent for it.
     */
    public void autoRefresh() {
        int selectedIndex = mViewPager.getCurrentItem();
        if (selectedIndex == -1 || mChannels == null || mChannels.isEmpty() || mChannels.size() < selectedIndex) {
            return;
        }
        startWithChannel(mChannels.get(selectedIndex).getId(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(NegativeFeedbackRefreshEvent event) {
        autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(HotWordEvent event) {
        getHotword();
    }

    /**
     * Scans every channel and the last id match wins; with no match, index 0 is used. For ids
     * ["0","5","9"], "9" gives index 2 and "7" gives 0.
     */
    public void startWithChannel(String channelId, boolean isReceive) {
        if (mChannels == null || mChannels.isEmpty()) {
            return;
        }
        if (mViewPager == null) {
            return;
        }
        int defaultSelectedIndex = 0;
        try {
            for (int i = 0; i < mChannels.size(); i++) {
                if (TextUtils.equals(mChannels.get(i).getId(), channelId)) {
                    defaultSelectedIndex = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mViewPager.setCurrentItem(defaultSelectedIndex);
        mCurrentChannel = mChannels.get(defaultSelectedIndex);


        if (isReceive) {
            RecommendListEvent event = new RecommendListEvent(mChannels.get(defaultSelectedIndex));
            // The event is posted with refreshType 4 only when isReceive is true.
            event.refreshType = 4;
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(RefreshMainEvent event) {
        if (event == null) {
            return;
        }

        if (event.isRefresh()) {
            // The channels are those of the channel page in fragment_container; the legacy
            // pager's loading view and adapter are not set up, so getChannels is not used here.
            refreshChannels();
            // This runs right after the asynchronous reload starts, so it selects channel "0"
            // within the legacy list, if one is loaded, that is still current at that moment.
            startWithChannel("0", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(LoginUtil.LoginSuccessEvent event) {
        // Only a String extra equal to the home page name sets isShowRedbag; any other extra
        // leaves it unchanged.
        LoginUtil.ClickType clickType = event.clickType;
        if (clickType.getExtra() instanceof String) {
            String position = (String) clickType.getExtra();
            if (TextUtils.equals(position, Page.HOMEPAGE.getName())) {
                isShowRedbag = true;
            } else {
                return;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event){
        // Forwards the refresh to the channel page inside fragment_container.
        if (channelFragment != null) {
            channelFragment.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(BlackSchemeBackEvent event) {

        // Nothing happens until channels are loaded; a channel without a template is skipped.
        if (mChannels == null) {
            return;
        }
        // Moves to the first "cute" template channel. With none, the page stays where it is.
        for (int i = 0; i < mChannels.size(); i++) {
            if ("cute".equals(mChannels.get(i).getTemplate())) {
                mViewPager.setCurrentItem(i);
                mCurrentChannel = mChannels.get(i);
                break;
            }
        }
    }

    /**
     * MainFragment用show、hide切换不会触发生命周期回调，这里使用事件代替
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posts the hidden state, tagged with this class's simple name, so listeners can react to
        // show and hide.
        MainPageChangeEvent mainPageChangeEvent = new MainPageChangeEvent();
        mainPageChangeEvent.isHidden = hidden;
        mainPageChangeEvent.fragmentTag = this.getClass().getSimpleName();
        EventBus.getDefault().post(mainPageChangeEvent);
    }

    //    -----------------back press 处理--------------------
    public boolean onBackPress() {
        // Offers the back press to visible WebFragment children that have a WebView. It returns
        // true once one consumes it; otherwise false, so the host handles it.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f != null && f.isVisible() && f instanceof WebFragment) {
                WebFragment webFragment = (WebFragment) f;
                if (webFragment.getWebView() != null && webFragment.onBackPress()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void insertPullVideo(String id) {
        // Before channels are loaded, the id is stored and resetViewPager delivers it later.
        if (mChannels == null) {
            mPullVideoId = id;
            return;
        }
        ListPullVideoEvent event = new ListPullVideoEvent();
        for (int i = 0; i < mChannels.size(); i++) {
            // The target id depends on the InitInfo play flag: 3 selects "10135", any other value
            // "10100". The same id is computed on every pass of the loop.
            String channelId = InitInfo.getInstance().getXiaomiPlay() == 3 ? "10135" : "10100";
            if (mChannels.get(i).getId().equals(channelId)) {
                mViewPager.setCurrentItem(i);
                mCurrentChannel = mChannels.get(i);
                event.channel = mChannels.get(i);
                break;
            }
        }
        // The event is posted even when no channel matched, in which case its channel is null.
        event.id = id;
        EventBus.getDefault().post(event);
    }

    /**
     * 滚动栏
     */
    private class ScrollDelayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_TO_END:
                    // Clearing first means repeated SCROLL_TO_END posts collapse into one run.
                    mHandler.removeCallbacksAndMessages(null);
                    if (isVisible()) {
                        // The count rises only when the fragment is visible, so a hidden fragment
                        // does not use up one of the three runs.
                        Preference.instance().putInt(PreferenceItem.PREF_SHOW_SCROLL_CHANNEL_COUNT, Preference
                                .instance().getInt(PreferenceItem.PREF_SHOW_SCROLL_CHANNEL_COUNT) + 1);
                        mIndicatorView.smoothScrollBy(100000, 0);
                        mHandler.sendEmptyMessageDelayed(SCROLL_TO_START, 1000);
                    }
                    break;

                case SCROLL_TO_START:
                    if (isVisible()) {
                        mIndicatorView.smoothScrollBy(-100000, 0);
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    }

    /**
     * 内容页数据源适配器
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so a changed channel list rebuilds the fragments.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mChannels == null ? 0 : mChannels.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            try {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
                }

                TextView textView = (TextView) convertView;
                Channel selectedChannel = mChannels.get(position);

                textView.setText(selectedChannel.getChannel_name());
                // Tab width is the text width times 1.3 plus 10dp. For example, 100 px of text at
                // 3x density gives 130 + 30 = 160 px.
                textView.setWidth((int) (getTextWidth(textView) * 1.3f) + FSScreen.dip2px(10));

                return convertView;
            } catch (Exception e) {
                // Any failure returns an empty view, so a bad position does not stop the tab
                // strip.
                return new View(container.getContext());
            }
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (mChannels == null) {
                return null;
            }
            Channel selectedChannel = mChannels.get(position);
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // Chooses the page by template: "web" opens a WebFragment for the channel's url and
            // name; "choice" and "video" use the channel page; "cute" uses a BeautyFragment that
            // receives the channel in its arguments.
            if ("web".equals(selectedChannel.getTemplate())) {
                fragment = WebFragment.newInstance(selectedChannel.getUrl(), selectedChannel.getChannel_name());
            } else if ("choice".equals(selectedChannel.getTemplate()) || "video".equals(selectedChannel.getTemplate())) {
                fragment = new com.draralio.sdk.ui.category.ChannelFragment();
            } else if ("cute".equals(selectedChannel.getTemplate())) {
                fragment = new BeautyFragment();
                bundle.putSerializable("channel", selectedChannel);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * 获取一个TextView的长度
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // left plus width equals the right edge of the glyph bounds, measured from the text
            // origin.
            int width = bounds.left + bounds.width();
            return width;
        }

    }
}
