/*
 * Shows the signed-in user's followed creators as a horizontal header strip above a vertically
 * scrolling, paged video feed with inline playback. When the user is signed out or follows nobody,
 * it posts a FollowFragmentEvent asking for the recommended-creators screen instead. On activity
 * creation it builds the views and adapter chain, attaches listeners and creates the paged data
 * model. It then takes the creator list from the fragment arguments or fetches it from CpRest, and
 * a non-empty list asks the model for the first feed page. FollowUpdateEvent results replace or
 * extend mList, FollowEvent keeps the header list in step with follows made elsewhere, and
 * playback runs through a single SmallPlayerModel started by taps, by scroll settling or once
 * after the first load.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.activity.MyFollowCpActivity;
import com.draralio.tech.app.adapter.HeaderAndFooterAdapter;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.FollowViewHolder;
import com.draralio.tech.app.adapter.viewholder.HeaderListViewHolder;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.blackvideoplayer.FollowBlackStyleActivity;
import com.draralio.tech.app.data.FollowListPagedDataModel;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.eventbus.FollowFragmentEvent;
import com.draralio.tech.app.eventbus.FollowUpdateEvent;
import com.draralio.tech.app.eventbus.ListShareEvent;
import com.draralio.tech.app.eventbus.MainPageChangeEvent;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.listener.VideoShareListener;
import com.draralio.tech.app.widget.HorizontalRecyclerView;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.module.SmallPlayerModel;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.InitEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowedFragment extends BaseVideoPlayFragment implements View.OnClickListener, FollowViewHolder.PlayListener {
    /**
     * Bundle key under which newInstance stores the creator list that getCpList reads back.
     */
    public static final String DATA = "FollowedFragment_data";

    private Handler mHandler;
    private View mRootView;
    /**
     * Returns null when no arguments were set, which newInstance does for a null or empty list, so
     * callers treat null and empty alike.
     */
    private List<CpListEntity.Cp> getCpList() {
        return getArguments() != null ? (List<CpListEntity.Cp>) getArguments().getSerializable(DATA) : null;
    }
    private LoadMoreView mLoadMoreView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private MultiAdapter mHeaderAdapter;
    private View mHeaderRootView;
    private LoadingView mLoadingView;
    private View mHeaderMore;
    private FollowListPagedDataModel mDataModel;
    /**
     * Backs the header strip; mHeaderAdapter holds this same list, so it is cleared and refilled
     * in place and then only needs a notify call.
     */
    private ArrayList<CpListEntity.Cp> mCpList;
    private FollowViewHolder mFollowViewHolder;
    private PlayerMoreFragment mPlayerMoreFragment;
    private VideoShareListener mVideoShareListener;

    /**
     * The list is attached only if non-empty; otherwise no arguments are set and the fragment
     * loads the followed creators from the network itself.
     */
    public static FollowedFragment newInstance(List<CpListEntity.Cp> mCpList) {
        FollowedFragment fragment = new FollowedFragment();
        if (mCpList != null && !mCpList.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(DATA, (Serializable) mCpList);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_followed, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the listeners use views and adapters built by initViews, and
        // checkUserLogin can reach mDataModel.queryFirstPage, so the model must exist before it
        // runs.
        initViews(getView());
        initListeners();
        initDataModel();
        checkUserLogin();
    }

    /**
     * Signed-in users take the list from the arguments when present, skipping the network call,
     * and otherwise use requestFollowedCp; signed-out users are sent to the recommended-creators
     * screen.
     */
    private void checkUserLogin() {
        if (User.getInstance().isLogined()) {
            if (getCpList() != null && !getCpList().isEmpty()) {
                mCpList.clear();
                mCpList.addAll(getCpList());
                updateCpAndVideo();
            } else {
                requestFollowedCp();
            }
        } else {
            showRecommendCpFragment();
        }
    }

    /**
     * Builds the feed's adapter chain: a MultiAdapter over mList, wrapped by
     * HeaderAndFooterAdapter for the creator strip, wrapped by LoadMoreAdapter for the paging
     * footer; the RecyclerView gets the outermost adapter, so its positions count the header row.
     */
    private void initContentView() {
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading_view);
        mPtrFrameLayout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.load_more_ptr_frame);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.follow_list);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MultiAdapter();
        mAdapter.setViewWindowListener(this);
        mFollowViewHolder = new FollowViewHolder(false);
        mFollowViewHolder.setPage(Page.FOLLOW_PAGE.getName());
        mFollowViewHolder.setPlayListener(this);
        mFollowViewHolder.setOnBlackJumpListener(new FollowViewHolder.OnBlackJumpListener() {
            @Override
            public void onBlackJump(MediaEntity mediaEntity) {
                // Collect the clicked video and every video after it
                boolean findItem = false;
                ArrayList<MediaEntity> mediaList = new ArrayList<>();
                for (Object object : mList) {
                    // Uses identity comparison, so collection starts at the exact clicked object,
                    // and if that object is not in mList the list passed on stays empty. For mList
                    // [A, x, B, C] and a click on B, the list passed on is [B, C].
                    if (object == mediaEntity) {
                        findItem = true;
                    }
                    if (findItem && object instanceof MediaEntity) {
                        MediaEntity mediaEntityTmp = (MediaEntity) object;
                        mediaList.add(mediaEntityTmp);
                    }

                }
                // The black-style player receives the remaining videos together with the model's
                // current page number.
                FollowBlackStyleActivity.start(mContext, mediaList, mDataModel.getListPageInfo().getPage());
            }
        });
        mAdapter.register(mFollowViewHolder);
        mList = new ArrayList<>();
        mAdapter.set(mList);
        mHeaderAndFooterAdapter = new HeaderAndFooterAdapter(mAdapter);
        // Must run before addHeaderView because it inflates mHeaderRootView; it also creates
        // mCpList, which checkUserLogin fills later.
        initHeaderView();
        mHeaderAndFooterAdapter.addHeaderView(mHeaderRootView);
        mLoadMoreView = new LoadMoreView(mContext);
        mLoadMoreAdapter = new LoadMoreAdapter(mHeaderAndFooterAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(1);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the current inline player, if one was created, when the fragment returns to the
        // foreground.
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onResume();
        }
    }

    @Override
    protected void initViews(View rootView) {
        mHandler = new Handler();
        mReportPage = Page.FOLLOW_PAGE.getName();
        initContentView();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh reloads page one; image loading is paused here and resumed when the next
        // FollowUpdateEvent arrives.
        mDataModel.queryFirstPage();
        ImageLoader.stop(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(MainPageChangeEvent changeEvent) {
        // Reacts only to the tag "FollowFragment": hiding that page tears the player down, and
        // showing it again calls onResume on the kept player model.
        if (changeEvent.isHidden && "FollowFragment".equals(changeEvent.fragmentTag)) {
            if (mSmallPlayerModel != null) {
                mSmallPlayerModel.onDestroy();
            }
        } else if (!changeEvent.isHidden && "FollowFragment".equals(changeEvent.fragmentTag)) {
            if (mSmallPlayerModel != null) {
                mSmallPlayerModel.onResume();
            }
        }

        

    }

    private void initHeaderView() {
        // Inflated with mRecyclerView as parent for layout params but not attached;
        // HeaderAndFooterAdapter later adds it as the feed's first row.
        mHeaderRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_cp_header, mRecyclerView, false);
        mHeaderMore = mHeaderRootView.findViewById(R.id.layout_header_more);
        HorizontalRecyclerView headerRecycler = (HorizontalRecyclerView) mHeaderRootView.findViewById(R.id.header_recycler);
        headerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mHeaderAdapter = new MultiAdapter();
        HeaderListViewHolder viewHolder = new HeaderListViewHolder();
        mHeaderAdapter.register(viewHolder);
        mCpList = new ArrayList<>();
        mHeaderAdapter.set(mCpList);
        headerRecycler.setAdapter(mHeaderAdapter);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only the scroll listener is guarded; the rest of the setup assumes initViews has already
        // created every view and adapter it touches.
        if (mRecyclerView != null)
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        // When scrolling stops with isAuto still set, the first completely visible
                        // row is auto-played once and the flag is cleared; if that row has no
                        // view, the early return leaves the flag set.
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (isAuto) {
                                int firstCompeletelyItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                                View itemView = mLayoutManager.findViewByPosition(firstCompeletelyItem);
                                if (itemView == null) {
                                    return;
                                }
                                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(itemView);
                                autoPlay(vh);
                                isAuto = false;
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            break;
                        // A user drag clears isAuto, so the settle after a manual drag does not
                        // auto-play unless the flag is set again.
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            isAuto = false;
                            break;
                    }
                }
            });
        mHeaderMore.setOnClickListener(this);
        mFollowViewHolder.setPlayListener(this);
        // Header taps report the click, open the creator's detail page, and clear the creator's
        // update mark both in the data ("0") and on the visible badge, so the badge stays hidden
        // when the row is rebound. The position indexes mCpList directly because the header
        // adapter holds only that list.
        mHeaderAdapter.setOnItemClickListener((view1, viewHolder, position) -> {
            ReportUtil.instance().reportAction(ReportUtil.BlackPageAction.VIDEO_CP_CLICK.getName(), mReportPage,
                    mCpList.get(position).getCp_id(), "", "");
            CpDetailActivity.start(getActivity(), mCpList.get(position));
            mCpList.get(position).setHas_updates("0");
            if (viewHolder instanceof HeaderListViewHolder.InnerViewHolder){
                ((HeaderListViewHolder.InnerViewHolder) viewHolder).mHasUpdateView.setVisibility(View.GONE);
            }
        });
        // Retrying after a failed creator request repeats the same request.
        mLoadingView.setOnRetryListener(() -> requestFollowedCp());
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                // Paging stops once the model's page info reports that no more pages exist.
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int state) {
                // Maps state 1 to the loading footer and state 2 to the no-data footer; other
                // values leave the footer unchanged.
                if (state == 1) {
                    mLoadMoreView.show(LoadMoreView.Type.LOADING);
                } else if (state == 2) {
                    mLoadMoreView.show(LoadMoreView.Type.NODATA);
                }
            }
        });
        // Tapping the footer shows the spinner again and re-requests the next page.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mDataModel.queryNextPage();
        });
        // Requires the hosting context to be a BaseActivity, because the cast fails otherwise.
        mVideoShareListener = new VideoShareListener((BaseActivity) mContext, mReportPage);
    }

    private void requestFollowedCp() {
        // Sends an empty parameter map; an error shows the no-network view, whose retry listener
        // calls this method again.
        CpRest.instance().getMyFocus(new HashMap<>(), new NSubscriber<CpListEntity>() {

            @Override
            public void onError(Throwable e) {
                mLoadingView.show(LoadingView.Type.NONET);
            }

            @Override
            public void onNext(CpListEntity cpListEntity) {
                mHandler.removeMessages(0);
                mLoadingView.dismiss();
                // An empty result counts as following nobody, so the recommended screen is
                // requested and the empty message is shown; otherwise the header list is replaced
                // and the feed's first page is requested.
                if (cpListEntity.getContents() == null || cpListEntity.getContents().isEmpty()) {
                    showRecommendCpFragment();
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                    mCpList.clear();
                    mCpList.addAll(cpListEntity.getContents());
                    updateCpAndVideo();
                }
            }
        });
    }

    /**
     * Does not switch screens itself; it posts a FollowFragmentEvent naming RecommendCpFragment
     * for a subscriber to act on.
     */
    private void showRecommendCpFragment() {
        FollowFragmentEvent recommendCpFragmentEvent = new FollowFragmentEvent();
        recommendCpFragmentEvent.setFragment("RecommendCpFragment");
        EventBus.getDefault().post(recommendCpFragmentEvent);
    }

    private void showEmptyView(boolean visible) {
        // Does nothing until both views exist, since FollowEvent and the network callback can call
        // this at any time.
        if (mLoadingView == null || mRecyclerView == null) {
            return;
        }

        if (visible) {
            mRecyclerView.setVisibility(View.GONE);
            mLoadingView.showEmpty(getString(R.string.not_follow));
        } else {
            mLoadingView.dismiss();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDataModel() {
        mDataModel = new FollowListPagedDataModel(20);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(FollowUpdateEvent followUpdateEvent) {
        // Image loading and the pull-to-refresh spinner are restored before the null check, so
        // even an empty event ends a refresh started in onRefreshBegin.
        ImageLoader.resume(mContext);
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        if (followUpdateEvent == null) {
            return;
        }
        // errorType 1 shows the full-page no-network view. Any other value shows the data when the
        // page is non-empty; an empty page only switches the footer to no-data and leaves the
        // current list in place.
        if (followUpdateEvent.errorType == 1) {
            showError(followUpdateEvent);
        } else {
            if (followUpdateEvent.data != null && followUpdateEvent.data.getContents() != null && !followUpdateEvent.data.getContents().isEmpty()) {
                showData(followUpdateEvent);
            } else {
                showNoData(followUpdateEvent);
            }
        }
    }


    private void showData(FollowUpdateEvent followUpdateEvent) {
        if (mList == null) {
            return;
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        // 3: first page loaded, 2: next page appended
        if (3 == followUpdateEvent.refreshType) {
            mList.clear();
            mList.addAll(followUpdateEvent.data.getContents());
            // Auto-play waits 500 ms so the RecyclerView has laid out the new rows before visible
            // holders are looked up. mFirstLoad limits it to the first page-one load, so later
            // refreshes do not auto-play.
            mHandler.postDelayed(() -> {
                if (mFirstLoad) {
                    playFirstCompleteVisibleVideo();
                    mFirstLoad = false;
                }
            }, 500);

        }
        if (2 == followUpdateEvent.refreshType) {
            mList.addAll(followUpdateEvent.data.getContents());
        }
        // Notifies the outermost adapter, the one attached to the RecyclerView.
        mLoadMoreAdapter.notifyDataSetChanged();

    }

    /**
     * Cleared after the first delayed auto-play attempt, even when the init setting stopped
     * playback from starting.
     */
    private boolean mFirstLoad = true;

    @Override
    protected void onComplete() {
        // When a video completes, the player leaves full screen, and after the next layout pass
        // the finished row is scrolled so its bottom edge sits where a centred row of its height
        // would start. For example, a bottom of 900, a row height of 400 and a list height of 1200
        // give a padding of (1200-400)/2 = 400 and a scroll of 900-400 = 500, so an equally tall
        // next row lands centred.
        mSmallPlayerModel.getPlayerView().exitFullScreen();
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int headerCount = mHeaderAndFooterAdapter.getHeadersCount();
                // mCurrentPlayPosition indexes mList, so the header count is added to get the
                // adapter position; if that row is off screen, no holder is found and nothing
                // scrolls.
                int index = mCurrentPlayPosition + headerCount;
                RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(index);
                if (vh != null) {
                    View playerLayout = vh.itemView;
                    if (playerLayout != null) {
                        int bottom = playerLayout.getBottom();
                        int vhHeight = playerLayout.getHeight();
                        int height = mRecyclerView.getHeight();
                        int padding = (height - vhHeight) / 2;
                        int dif = bottom - padding;

                        mRecyclerView.smoothScrollBy(0, dif);
                    }
                }
            }
        });
    }

    private void playFirstCompleteVisibleVideo() {
        final InitEntity sInitInfo = InitInfo.getInstance().getInitInfo();
        // Auto-play after loading is allowed only when the init info exists and its curr_play
        // value is 1.
        boolean enableLoadFirstVideo = sInitInfo != null && sInitInfo.getData().getCurr_play() == 1;
        if (!enableLoadFirstVideo) {
            return;
        }
        // Scans from the first fully visible row to the last even partly visible row and plays the
        // first feed video holder found, which skips the header row. isAuto is cleared so that
        // scroll settling does not start playback again.
        int firstComPos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastComPos = mLayoutManager.findLastVisibleItemPosition();
        for (int index = firstComPos; index <= lastComPos; index++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(index);
            if (viewHolder instanceof FollowViewHolder.InnerViewHolder) {
                autoPlay(viewHolder);
                isAuto = false;
                break;
            }
        }
    }

    private void showError(FollowUpdateEvent followUpdateEvent) {
        // A page failure shows the no-network view, whose retry handler runs requestFollowedCp
        // rather than the page query.
        mLoadingView.show(LoadingView.Type.NONET);
    }

    private void showNoData(FollowUpdateEvent followUpdateEvent) {
        mLoadMoreView.show(LoadMoreView.Type.NODATA);
    }

    private void updateCpAndVideo() {
        // An empty header list sends the user to the recommended screen. Otherwise the strip is
        // redrawn and the feed is reloaded from page one, which also happens after each follow or
        // unfollow.
        if (mCpList == null || mCpList.isEmpty() || mCpList.size() == 0) {
            showRecommendCpFragment();
        } else {
            mHeaderAdapter.notifyDataSetChanged();
            mDataModel.queryFirstPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(FollowEvent followEvent) {
        // Keeps mCpList in step with follow changes made elsewhere, and does nothing before
        // initHeaderView has created the list. contains and remove rely on Cp equality, so
        // duplicates are not added and unknown creators are ignored.
        if (mCpList == null) {
            return;
        }
        if (followEvent.isFollow) {
            showEmptyView(false);
            if (!mCpList.contains(followEvent.cp)) {
                mCpList.add(followEvent.cp);
                updateCpAndVideo();
            }
        } else {
            if (mCpList.contains(followEvent.cp)) {
                mCpList.remove(followEvent.cp);
                updateCpAndVideo();
            }
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    protected void autoPlay(RecyclerView.ViewHolder holder) {
        // Only PlayerInnerViewHolder rows can play; null, header and other rows are ignored.
        if (holder != null && holder instanceof PlayerInnerViewHolder) {
            PlayerInnerViewHolder playerHolder = (PlayerInnerViewHolder) holder;
            play(playerHolder.getMediaEntity(), playerHolder.getPlayerLayout(), playerHolder.getStillLayout());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_header_more) {
            // Opens the full followed-creator screen with the current header list.
            MyFollowCpActivity.start(getActivity(), mCpList);
        }
    }

    private void showMoreDialog(final MediaEntity entity) {
        // Of the dialog callbacks only onShare acts; the others do nothing and onDownload returns
        // false.
        mPlayerMoreFragment = PlayerMoreFragment.newInstance(3);
        mPlayerMoreFragment.setData(entity.getId());
        mPlayerMoreFragment.setListener(new PlayerMoreFragment.IListener() {
            @Override
            public boolean onDownload() {
                return false;
            }

            @Override
            public void onLike() {

            }

            @Override
            public void onUnInterest() {

            }

            @Override
            public void onFollow() {

            }

            @Override
            public void onReport() {

            }

            @Override
            public void onCpClaim() {

            }


            @Override
            public void onShare(ShareUtil.YLPlateForm what) {
                // Closes the dialog, tags the share listener with the video id, converts the
                // chosen platform through DataUtil, and skips sharing when getShareEntity returns
                // null.
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                mVideoShareListener.setVideoId(entity.getId());
                ShareUtil.YLPlateForm platform = DataUtil.getSharePlatFrom(what);
                ShareUtil.ShareEntity share = getShareEntity(entity, platform);
                if (share != null) {
                    ShareUtil.getInstance().share(mContext, share, platform, mVideoShareListener);
                }
            }
        });
        if (!mPlayerMoreFragment.isVisible()) {
            mPlayerMoreFragment.show(getFragmentManager(), "PlayerMoreFragment");
        }
    }

    private ShareUtil.ShareEntity getShareEntity(MediaEntity entity, ShareUtil.YLPlateForm platform) {
        // Returns null for a missing entity or an empty name, so unnamed videos are never shared.
        if (entity == null || TextUtils.isEmpty(entity.getName())) return null;
        ShareUtil.ShareEntity share = new ShareUtil.ShareEntity();
        share.title = entity.getName();
        share.shareImg = entity.getShare_img();
        // The platform is joined onto the stored share URL as a source parameter after an
        // ampersand.
        share.shareUrl = entity.getShare_url() + "&source=" + platform.getPlatform();
        share.desc = getString(R.string.slogan);
        share.programPath = DataUtil.getShareProgramPath(entity.getId());
        return share;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(ListShareEvent event) {
        MediaEntity data = event.getMediaEntity();
        // Ignores shares for media outside this fragment's feed, so other lists posting the same
        // event do not open a dialog here; only category-type shares show the menu.
        if (data == null || mList == null || !mList.contains(data)) return;
        if (event.what == ListShareEvent.TYPE_CATEGORY_SHARE) {
            showMoreDialog(event.getMediaEntity());
        }
    }

    @Override
    public void play(MediaEntity entity, ViewGroup video, ViewGroup still) {
        // The screen wake is taken on every call, even when the same video is already loaded and
        // the method returns without restarting it.
        acquireScreenWake();
        if (mSmallPlayerModel != null && mSmallPlayerModel.getPlayData() != null) {
            boolean isSamePlayVideo = TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), entity.getId());
            if (isSamePlayVideo) {
                return;
            }
        }
        if (mSmallPlayerModel != null) {
            // A different video's player is destroyed and a fresh SmallPlayerModel is built for
            // the given containers; the report records "auto" or "click" from isAuto.
            mSmallPlayerModel.onDestroy();
        }
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put("referpage", mReportPage);
        reportParams.put("referaction", isAuto ? "auto" : "click");
        reportParams.put("inserted", entity.getInserted());
        reportParams.put("logid", entity.getLog_id());
        mSmallPlayerModel = new SmallPlayerModel(video, still);
        mSmallPlayerModel.play(entity.getId(), entity.getName(), 0, reportParams, PlayerStyleType.SMALL_HOME, isAuto);
        mSmallPlayerModel.setOnShowNextListener(this);
        mSmallPlayerModel.setOnCompleteListener(this);
        mVideoId = entity.getId();
        // Index into mList, or -1 if the entity is absent; onComplete adds the header count to
        // this index to find the row.
        mCurrentPlayPosition = mList.indexOf(entity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Drops the pending first-load auto-play and any other queued callbacks, so none run
            // after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
