/*
 * Runs a two-pane screen that lists channels and, for the selected channel, a paged list of
 * recommended cp items that can be followed or unfollowed. onActivityCreated builds the lists,
 * then the views, then the listeners, and then requests the channels; when they arrive, the first
 * channel's id is given to the paged data model. Incoming RecommendCpEvent messages are flattened
 * into mCpList as title and cp rows, and every refresh goes through mLoadMoreAdapter, which is
 * built around mCpAdapter and that shared list. A follow toggle calls CpRest, flips the item's
 * flag, adjusts a counter in the bottom bar and posts a FollowEvent; a FollowEvent received while
 * the fragment is away is held until onResume.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.RecommendCpRecyclerAdapter;
import com.draralio.tech.app.widget.TryCatchLinearLayoutManager;
import com.draralio.tech.app.adapter.viewholder.RecommendCpChannelViewHolder;
import com.draralio.tech.app.data.RecommendCpPagedDataModel;
import com.draralio.tech.app.data.RecycleViewItemData;
import com.draralio.tech.common.entity.RecommendCpChannelEntity;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.eventbus.FollowFragmentEvent;
import com.draralio.tech.app.eventbus.RecommendCpEvent;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.rest.other.HowtosV2;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.SpaceItemDecoration;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.RecommendCpEntity;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.user.Listener;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendCpFragment extends BaseFragment implements Listener, View.OnClickListener,
        MultiAdapter.OnItemClickListener, RecommendCpRecyclerAdapter.OnCpItemClickListener, RecommendCpRecyclerAdapter.OnFollowListener,
        RecommendCpChannelViewHolder.SelectedListener {

    /**
     * Index into mChannelList of the highlighted channel. onItemClick compares against it to
     * decide whether to re-query, and the channel view holder reads it back through
     * getSelectedChannel because this fragment is its SelectedListener.
     */
    private int mSelectedChannel = 0;
    private View mRootView;

    private RecyclerView mRecyclerChannel;
    private MultiAdapter mChannelAdapter;
    private LoadingView mLoadingView;
    /**
     * Starts as an empty list. updateChannelView replaces it with the list from the response, and
     * resetData clears that same instance in place.
     */
    private List<Channel> mChannelList;
    private RecommendCpChannelViewHolder mCpChannelViewHolder;

    private RecommendCpRecyclerAdapter mCpAdapter;
    private LoadingView mCpLoadingView;
    /**
     * Flat list shared with mCpAdapter that mixes title rows and cp rows, so every position used
     * below counts the title rows too.
     */
    private List<RecycleViewItemData> mCpList;
    /**
     * Page size 20. The id stays null until queryCpFirst sets a channel id.
     */
    private RecommendCpPagedDataModel mCpDataModel;

    private TextView mFollowTv,mWatchTv;
    /**
     * Net number of follows minus unfollows made on this screen. It can drop below zero, and
     * updateBottomLayout only clamps it while the bottom bar is visible.
     */
    private int mFollowCount = 0;
    private View mBottomLayout;

    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;

    /**
     * Latest valid follow change from EventBus, applied once in onResume and then cleared.
     */
    private FollowEvent mFollowEvent;


    public static RecommendCpFragment newInstance() {
        RecommendCpFragment fragment = new RecommendCpFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_recommend_cp, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because initViews hands mChannelList and mCpList to the
        // adapters. The listeners attach to views that initViews creates, and the channel request
        // comes last, once everything is wired.
        initData();
        initViews();
        initListeners();

        requestChannels();
    }

    private void initData(){
        mFollowCount = 0;
        mChannelList = new ArrayList<>();
        mCpList = new ArrayList<>();
        mCpDataModel = new RecommendCpPagedDataModel(null, 20);
    }

    private void initViews() {
        initActionBar();
        initChannelView();
        initCpView();
    }

    private void initActionBar(){
        mBottomLayout = mRootView.findViewById(R.id.bottom_layout);
        mFollowTv = (TextView) mRootView.findViewById(R.id.tv_followed);
        mWatchTv = (TextView)mRootView.findViewById(R.id.tv_watch);
        // The navigation bar is looked up in the host activity, not in this fragment's layout. The
        // bottom bar is shown only when that bar exists and is visible, and updateBottomLayout
        // does nothing while it is hidden.
        View view = getActivity().findViewById(R.id.navigationbar);
        if (view != null && view.getVisibility() == View.VISIBLE){
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    private void initChannelView(){
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading_view);
        mLoadingView.show(LoadingView.Type.LOADING);

        mRecyclerChannel = (RecyclerView) mRootView.findViewById(R.id.recycler_channel);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerChannel.setLayoutManager(layoutManager);
        // Adds 5dp of spacing between channel rows, converted to pixels for the current screen.
        mRecyclerChannel.addItemDecoration(new SpaceItemDecoration(FSScreen.dip2px(getActivity(), 5)));
        mChannelAdapter = new MultiAdapter();
        mCpChannelViewHolder = new RecommendCpChannelViewHolder();
        mChannelAdapter.register(mCpChannelViewHolder);
        mChannelAdapter.setOnItemClickListener(this);
        // The adapter gets the empty initial list here; updateChannelView sets the fetched list
        // later.
        mChannelAdapter.set(mChannelList);
        mRecyclerChannel.setAdapter(mChannelAdapter);
    }

    private void initCpView(){
        mCpLoadingView = (LoadingView) mRootView.findViewById(R.id.loading_view_cp);

        RecyclerView recyclerCp = (RecyclerView) mRootView.findViewById(R.id.recycler_cp);
        RecyclerView.LayoutManager mLayoutManager = new TryCatchLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerCp.setLayoutManager(mLayoutManager);
        ((DefaultItemAnimator) recyclerCp.getItemAnimator()).setSupportsChangeAnimations(false);
        mCpAdapter = new RecommendCpRecyclerAdapter(mCpList);

        mLoadMoreView = new LoadMoreView(getActivity(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadMoreAdapter = new LoadMoreAdapter(mCpAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2).setMinRequestNum(2);

        recyclerCp.setAdapter(mLoadMoreAdapter);
    }

    private void initListeners(){
        initActionListeners();
        initChannelListeners();
        initCpListeners();
    }

    private void initActionListeners(){
        mWatchTv.setOnClickListener(this);
    }

    private void initChannelListeners(){
        mLoadingView.setOnRetryListener(() -> {
            requestChannels();
        });
        User.getInstance().register(this);
        mCpChannelViewHolder.setSelectedListener(this);
    }

    private void initCpListeners(){
        mCpAdapter.setOnItemClickListener(this);
        mCpAdapter.setFollowListener(this);


        // The load-more adapter asks the paged model for the next page. In load, type 1 shows the
        // loading footer, type 2 shows the no-data footer, and any other value changes nothing.
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mCpDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return mCpDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int type) {
                switch (type) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                }
            }
        });

        // Clicking the footer retries the next page, for example after showCpError has put a
        // no-network footer under rows that are already shown.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mCpDataModel.queryNextPage();
        });
    }

    /**
     * Both onError and onFail show the no-network state, and its retry listener calls this method
     * again. onNext hides the spinner before handing the entity on to the base subscriber.
     */
    private void requestChannels() {
        HowtosV2.instance().getCpChannels (
                addNSubscriber(new NSubscriber<RecommendCpChannelEntity>(getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        mLoadingView.show(LoadingView.Type.NONET);
                    }

                    @Override
                    public void onNext(RecommendCpChannelEntity entity) {
                        mLoadingView.dismiss();
                        super.onNext(entity);
                    }

                    @Override
                    protected void onSuccess(RecommendCpChannelEntity entity) {
                        super.onSuccess(entity);
                        updateChannelView(entity);
                    }

                    @Override
                    protected void onFail(RecommendCpChannelEntity entity) {
                        super.onFail(entity);
                        mLoadingView.show(LoadingView.Type.NONET);
                    }
                }));
    }


    /**
     * A null or empty channel list is shown as a network failure so that retry fetches again.
     * Otherwise the first channel is loaded automatically; the selected index is not reset here,
     * because resetData already sets it to 0.
     */
    private void updateChannelView(RecommendCpChannelEntity entity){
        mChannelList = entity.getData();
        if (mChannelList == null || mChannelList.isEmpty()){
            mLoadingView.show(LoadingView.Type.NONET);
            return;
        }

        mChannelAdapter.set(mChannelList);
        mChannelAdapter.notifyDataSetChanged();
        mLoadingView.dismiss();

        queryCpFirst(mChannelList.get(0).getId());
    }

    /**
     * Old rows are cleared and the RecyclerView is told before the new id is set, so the previous
     * channel's items never sit next to the new channel's. The notify goes to mLoadMoreAdapter
     * because it is the adapter attached to the view.
     */
    private void queryCpFirst(String channelId){
        mCpList.clear();
        mLoadMoreAdapter.notifyDataSetChanged();

        mCpDataModel.setId(channelId);
        mCpDataModel.queryFirstPage();
    }


    /**
     * The empty-data check runs before errorType, so an error event that carries no data is shown
     * as no data rather than as no network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(RecommendCpEvent event){
        if (event == null || event.data == null || event.data.getData().isEmpty()){
            showCpNoData();
            return;
        }

        if (event.errorType == 1){
            showCpError();
            return;
        }

        showCpData(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(FollowEvent followEvent){
        // Only stores the event, and a later event overwrites an earlier one; the list is not
        // changed until onResume.
        if (followEvent != null && followEvent.position >= 0 && followEvent.cp != null){
            mFollowEvent = followEvent;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // updateFollowView flips the flag and the counter once more for the stored item. Clearing
        // the field afterwards keeps the change from being applied again on the next resume.
        if (mFollowEvent != null && mFollowEvent.position >= 0 &&mFollowEvent.cp != null){
            updateFollowView(mFollowEvent.cp, mFollowEvent.position);
            mFollowEvent = null;
        }
    }


    /**
     * Login and logout reset the lists and the follow count in place, then re-query the channels.
     * The adapters and the paged data model are kept.
     */
    @Override
    public void login(UserEntity userEntity) {
        resetData();
    }

    @Override
    public void logout() {
        resetData();
    }

    /**
     * Clearing mChannelList in place also empties the channel adapter, which holds the same list.
     * Selection goes back to 0 and the spinner shows while the channels are re-requested.
     */
    private void resetData(){
        mFollowCount = 0;
        if (mChannelList != null){
            mChannelList.clear();
        }
        mChannelAdapter.notifyDataSetChanged();
        mCpList.clear();
        mLoadMoreAdapter.notifyDataSetChanged();
        setSelectedChannel(0);
        mLoadingView.show(LoadingView.Type.LOADING);
        requestChannels();
    }

    /**
     * If rows are already shown, the error goes in the footer so those rows stay visible;
     * otherwise the full-pane loading view shows it.
     */
    private void showCpError(){
        if (mCpList != null && !mCpList.isEmpty()){
            mLoadMoreView.show(LoadMoreView.Type.NONET);
        } else {
            mCpLoadingView.show(LoadingView.Type.NONET);
        }
    }

    /**
     * Uses the same rule as showCpError: a footer when rows exist, the full-pane view when the
     * list is empty.
     */
    private void showCpNoData(){
        if (mCpList != null && !mCpList.isEmpty()){
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        } else {
            mCpLoadingView.show(LoadingView.Type.NODATA);
        }
    }

    /**
     * Appends to mCpList rather than replacing it, so pages accumulate; only queryCpFirst clears
     * the list. Example: 3 hot and 5 all items give a hot title, 3 cp rows, an all title and 5 cp
     * rows, which is 10 rows. With no hot items, only the all items are added, with no title.
     */
    private void showCpData(RecommendCpEvent event){
        mLoadingView.dismiss();
        mCpLoadingView.dismiss();
        mLoadMoreView.dismiss();

        RecommendCpEntity.Data data = event.data.getData();
        if (data.isHotEmpty()){
            dealItemData(null, data.getAll());
        } else {
            dealItemData(getResources().getString(R.string.recommend_cp_hot), data.getHot());
            if (!data.isAllEmpty()){
                dealItemData(getResources().getString(R.string.recommend_cp_all), data.getAll());
            }
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty tile adds no title row. list must not be null, because the loop reads its
     * size.
     */
    private void dealItemData(String tile, List<CpListEntity.Cp> list){

        if (!TextUtils.isEmpty(tile)){
            RecycleViewItemData tileData = new RecycleViewItemData<String>();
            tileData.setT(tile);
            tileData.setDataType(RecommendCpRecyclerAdapter.ITEM_TYPE.ITEM_TYPE_TILE.ordinal());
            mCpList.add(tileData);
        }

        for (int i = 0; i < list.size(); i++){
            RecycleViewItemData cpData = new RecycleViewItemData<CpListEntity.Cp>();
            cpData.setT(list.get(i));
            cpData.setDataType(RecommendCpRecyclerAdapter.ITEM_TYPE.ITEM_TYPE_CP.ordinal());
            mCpList.add(cpData);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCpDataModel != null){
            mCpDataModel.destroy();
        }
        if (mLoadMoreAdapter != null){
            mLoadMoreAdapter.destroy();
        }
        User.getInstance().unRegister(this);
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        // Ignores positions outside the current channel list, for example a click that lands while
        // resetData has just cleared it.
        if (position < 0 || position >= mChannelList.size()){
            return;
        }

        // Tapping the channel that is already selected does not reload; only the highlight and the
        // scroll below run.
        if (getSelectedChannel() != position){

            if (mCpDataModel == null){
                mCpDataModel = new RecommendCpPagedDataModel(null, 20);
            }

            queryCpFirst(mChannelList.get(position).getId());
            mCpLoadingView.show();
        }

        setSelectedChannel(position);
        mChannelAdapter.notifyDataSetChanged();
        // The whole channel list is redrawn so the old and the new highlight both update, then the
        // tapped row is scrolled toward the middle.
        WindowUtil.scrollToMid(mRecyclerChannel, holder.itemView);

    }

    @Override
    public void onCpItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        if (mCpList != null && mCpList.size() > 0){
            // The row at position is cast to Cp, so this expects clicks to come only from cp rows,
            // never from title rows.
            CpListEntity.Cp cp = (CpListEntity.Cp) mCpList.get(position).getT();
            if (cp != null && cp.getCp_id() != null){
                CpDetailActivity.start(getActivity(), cp, position);
            }
        }
    }

    @Override
    public void follow(CpListEntity.Cp cp, int position) {
        // Returns quietly when the cp id is null or empty. A user who is not logged in gets a
        // report event and the login dialog instead of a request.
        if (cp.getCp_id() == null || TextUtils.isEmpty(cp.getCp_id())){
            return;
        }

        if (!User.getInstance().isLogined()){
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, Page.RECOMMEN_CP.getName(),
                    ReportUtil.LoginBtnPram.CONCERN_CP.getName(),"","");
            LoginUtil.getInstance().showLoginDialog(getFragmentManager(), LoginUtil.CLICK_TYPE_FOLLOW);
            return;
        }

        NSubscriber subscriber = addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(getActivity(), getString(R.string.net_error));
            }

            @Override
            protected void onSuccess(BaseEntity entity) {
                super.onSuccess(entity);

                updateFollowView(cp, position);
                FollowEvent event = new FollowEvent();
                event.cp = cp;
                // By this point updateFollowView has already flipped the flag, so the event
                // carries the new state.
                event.isFollow = cp.isFollowed();
                EventBus.getDefault().post(event);

                if (cp.isFollowed()){
                    ToastUtil.show(getActivity(), getString(R.string.follow_success));
                }
            }
        });
        subscriber.setErrorText(getString(R.string.net_error));
        // Sends "1" when the item is followed at the time of the tap and "0" otherwise, which is
        // the state before the toggle applied on success.
        CpRest.instance().followCp(cp.getCp_id(), cp.isFollowed() ? "1" : "0", Page.RECOMMEN_CP.getName(), subscriber);
    }

    /**
     * Flips the flag and the counter together: a followed item goes from "1" to "0" and a count of
     * 3 becomes 2. A negative position skips the row update, but the counter and the bottom bar
     * still change.
     */
    private void updateFollowView(CpListEntity.Cp cp, int position){
        if (cp == null){
            return;
        }

        if (cp.isFollowed()){
            cp.setIs_followed("0");
            mFollowCount--;
        } else {
            cp.setIs_followed("1");
            mFollowCount++;
        }

        if (position >= 0){
            // The row is replaced with a new cp-type wrapper and only that position is notified.
            // position must index the flat list that includes title rows.
            RecycleViewItemData data = new RecycleViewItemData<>(cp, RecommendCpRecyclerAdapter.ITEM_TYPE.ITEM_TYPE_CP.ordinal());
            mCpList.set(position, data);
            mLoadMoreAdapter.notifyItemChanged(position);
        }

        updateBottomLayout();
    }


    /**
     * Returns early while the bar is hidden, so the counter is neither clamped nor shown then. The
     * watch button is enabled, and given the main color, only when the count is above 0.
     */
    private void updateBottomLayout(){
        if (mBottomLayout == null || mBottomLayout.getVisibility() != View.VISIBLE){
            return;
        }

        if (mFollowCount < 0){
            mFollowCount = 0;
        }

        mFollowTv.setText(String.valueOf(mFollowCount));

        mWatchTv.setEnabled(mFollowCount > 0 ? true : false);
        mWatchTv.setBackgroundResource(mFollowCount > 0 ? R.color.color_main : R.color.color_recommend_bg_gray);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_layout:
                getActivity().onBackPressed();
                break;
            case R.id.tv_watch:
                showFollowedFragment();
                break;
        }
    }


    @Override
    public int getSelectedChannel() {
        return mSelectedChannel;
    }

    private void setSelectedChannel(int channel){
        mSelectedChannel = channel;
    }

    @Override
    protected boolean userEventBus(){
        return true;
    }

    /**
     * Asks whichever EventBus receiver handles FollowFragmentEvent to show the followed screen,
     * naming it by a string.
     */
    private void showFollowedFragment(){
        FollowFragmentEvent event = new FollowFragmentEvent();
        event.setFragment("FollowedFragment");
        EventBus.getDefault().post(event);
    }
}
