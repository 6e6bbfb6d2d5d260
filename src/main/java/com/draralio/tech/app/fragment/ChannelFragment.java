/*
 * Shows one channel's video feed in a pull-to-refresh RecyclerView and plays inline videos and
 * feed ads inside it. Requests go to a paged data model with a refresh type: 1 for pull refresh, 2
 * for the next page, and 3 for the first load, a retry or the page after a pulled video. Results
 * come back as RecommendListEvent on the EventBus, and showData applies them to mList, which sits
 * behind a MultiAdapter wrapped by a header/footer adapter and a load-more adapter. Starting a
 * video creates a fresh SmallPlayerModel and destroys the ad player, and starting an ad drops the
 * small player. Progress ticks prefetch a related video and insert it after the playing row. Other
 * EventBus events, matched by channel id or by rows held in mList, update likes, sharing,
 * reporting, dislikes and pulled videos.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.FeedAd;
import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.activity.ClaimCpActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.SmallVideoActivity;
import com.draralio.tech.app.activity.WebActivity2;
import com.draralio.tech.app.adapter.HeaderAndFooterAdapter;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.FeedAdViewHolder;
import com.draralio.tech.app.adapter.viewholder.FeedInterestViewHolder;
import com.draralio.tech.app.adapter.viewholder.LoginNoticeViewHolder;
import com.draralio.tech.app.adapter.viewholder.MediaViewHolder;
import com.draralio.tech.app.adapter.viewholder.NegativeFeedbackViewHolder;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.adapter.viewholder.SmallMediaViewHolder;
import com.draralio.tech.app.blackvideoplayer.MixBlackStyleActivity;
import com.draralio.tech.app.data.MediaListPagedDataModel;
import com.draralio.tech.app.eventbus.ChangeOffsetEvent;
import com.draralio.tech.app.eventbus.CheckFollowedFragmentEvent;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.eventbus.ListPullVideoEvent;
import com.draralio.tech.app.eventbus.ListShareEvent;
import com.draralio.tech.app.eventbus.MainPageChangeEvent;
import com.draralio.tech.app.eventbus.RecommendListEvent;
import com.draralio.tech.app.eventbus.UnInterestEvent;
import com.draralio.tech.app.eventbus.VideoUpdateEvent;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.rest.media.VideoRest;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.FeedReporter;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.listener.VideoShareListener;
import com.draralio.tech.app.widget.DailyChoiceView;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.SubCategoryView;
import com.draralio.tech.app.widget.module.FeedInterestModule;
import com.draralio.tech.app.widget.module.SmallPlayerAdModel;
import com.draralio.tech.app.widget.module.SmallPlayerModel;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.FeedInterestEntity;
import com.draralio.tech.provider.net.entity.InitEntity;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.LoginNoticeEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.entity.media.MoreEntityList;
import com.draralio.tech.provider.net.entity.media.SmallMediaEntity;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces of its row holders, the report dialog and the small player,
 * so those parts call back into this fragment. Playback state such as mSmallPlayerModel, mVideoId,
 * mCurrentPlayPosition, isAuto and mList is inherited from BaseVideoPlayFragment and shared with
 * it.
 */
public class ChannelFragment extends BaseVideoPlayFragment implements ReportFragment.Listener, MediaViewHolder.PlayListener,
        MediaViewHolder.OnBlackJumpListener, SmallMediaViewHolder.Listener, SmallPlayerModel.OnLoadErrorListener {
    public static final String TAG = "ChannelFragment";
    /**
     * Argument key for the Channel this page shows. getParams reads it, and later code uses
     * mChannel without null checks, so the argument is required.
     */
    public static final String DATA = "channel";

    private MediaViewHolder mediaViewHolder;
    private NegativeFeedbackViewHolder mNegativeFeedbackViewHolder;
    private LoadingView mLoadingView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    private NSubscriber<MoreEntityList> mRelateVideoSubscriber;
    private FeedInterestModule mFeedInterestModule;
    private Handler mHandler;
    private MediaListPagedDataModel mDataModel;
    private Channel mChannel;
    private PlayerMoreFragment mPlayerMoreFragment;
    private TextView mUpdateTip;
    private VideoShareListener mVideoShareListener;
    /**
     * Video id of the last related-video request. getRelateVideo sends a new request only when the
     * id changes.
     */
    private String lastRelateId;
    private SmallMediaViewHolder smallMediaViewHolder;
    /**
     * Last value given to setUserVisibleHint. Together with mHidden it decides whether the small
     * player may resume.
     */
    private boolean isVisibleToUser;

    private SmallPlayerAdModel mFeedAdModule;
    private FeedAd mFeedAd;
    private FeedAd.OnFeedListener mFeedListener;
    /**
     * Related videos already inserted by showNextMedia, so the same prefetched video is never
     * inserted twice. Cleared in onDestroy.
     */
    private List<MediaEntity> mInsertedEntities;
    /**
     * Its queue is dropped when the user starts dragging. Any message it handles reports
     * completion with an empty id.
     */
    private AdDelayHandler mDelayHandler;
    /**
     * Receives a failed video's id two seconds after a load error and reports that video as
     * completed. Its queue is also dropped on drag.
     */
    private ErrorDelayHandler mErrorDelayHandler;
    /**
     * Latest related video fetched by getRelateVideo, waiting for showNextMedia to insert it.
     */
    private MediaEntity mNextVideo;
    private DailyChoiceView mDailyChoiceView;
    private SubCategoryView mSubCategoryView;
    /**
     * Set by onHiddenChanged. While it is true, onResume does not resume the small player.
     */
    private boolean mHidden;
    /**
     * Copied from MainActivity.fromPush in initViews and cleared on every resume.
     */
    private boolean mFromPush = false;
    /**
     * Set when a pulled video starts from getVideoDetailInfo, which makes play and onSmallPlay
     * report referpage as web. Cleared by onPause, onHiddenChanged and setUserVisibleHint.
     */
    private boolean mInPush = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }

    /**
     * getParams runs before the superclass handles the call, so anything that call triggers
     * already sees mChannel and mReportPage set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getParams();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads the Channel from the arguments and derives the report page from its id. With no
     * arguments or no channel, both stay unset.
     */
    private void getParams() {
        Bundle args = getArguments();
        if (args != null) {
            mChannel = (Channel) args.getSerializable(DATA);
            if (mChannel != null) {
                mReportPage = Page.getChannelPage(mChannel.getId());
            }
        }
    }

    /**
     * Resumes the ad player unconditionally. The small player resumes only when the visibility
     * hint is set, the page is not hidden, and the parent is a MainFragment whose current channel
     * id equals this channel's id.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFromPush = false;
        if (mFeedAdModule != null) {
            mFeedAdModule.onResume();
        }

        if (mSmallPlayerModel != null && isVisibleToUser && !mHidden) {
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof MainFragment) {
                if (((MainFragment) parent).getCurrentChannel().getId().equals(mChannel.getId())) {
                    mSmallPlayerModel.onResume();
                }
            }
        }
    }

    /**
     * Builds the adapter chain MultiAdapter, then HeaderAndFooterAdapter, then LoadMoreAdapter.
     * The RecyclerView sees only the outer adapter, so mList index i sits at adapter position i
     * plus the header count. For example, with both a subcategory header and a daily choice
     * header, index 0 is adapter position 2.
     */
    @Override
    protected void initViews(View view) {
        mHandler = new Handler();
        mDelayHandler = new AdDelayHandler();
        mErrorDelayHandler = new ErrorDelayHandler();
        mUpdateTip = (TextView) view.findViewById(R.id.update_tip);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // The full-screen loader stays up until the first result, an empty result or an error
        // arrives.
        mLoadingView.show();
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_ptr_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mList = new ArrayList<>();
        mAdapter = new MultiAdapter();

        mediaViewHolder = new MediaViewHolder();
        mediaViewHolder.setPage(mReportPage);
        mediaViewHolder.setPlayListener(this);
        mediaViewHolder.setOnBlackJumpListener(this);
        // The holders registered below cover media, short-media, negative-feedback, interest,
        // login-notice and feed-ad rows. Because mList mixes all of these, list scans elsewhere
        // check instanceof MediaEntity before casting.
        mAdapter.register(mediaViewHolder);

        smallMediaViewHolder = new SmallMediaViewHolder();
        smallMediaViewHolder.setPage(mReportPage);
        smallMediaViewHolder.setListener(this);
        mAdapter.register(smallMediaViewHolder);

        mNegativeFeedbackViewHolder = new NegativeFeedbackViewHolder();
        mAdapter.register(mNegativeFeedbackViewHolder);

        FeedInterestViewHolder interestHolder = new FeedInterestViewHolder();
        interestHolder.setPage(mReportPage);
        mAdapter.register(interestHolder);

        LoginNoticeViewHolder noticeHolder = new LoginNoticeViewHolder();
        mAdapter.register(noticeHolder);

        FeedAdViewHolder feedAdHolder = new FeedAdViewHolder();
        mAdapter.register(feedAdHolder);

        // mList is handed over once here. Later code changes mList in place and follows each
        // change with a notify call on mLoadMoreAdapter, using header-shifted positions.
        mAdapter.set(mList);
        mHeaderAndFooterAdapter = new HeaderAndFooterAdapter(mAdapter);

        // The subcategory header is added first and the daily choice header second. The
        // subcategory show is reported here only if the page is already visible; otherwise
        // setUserVisibleHint reports it later.
        if (mChannel.isHasSubcategory()) {
            mSubCategoryView = new SubCategoryView(getContext());
            mSubCategoryView.setChannel(mChannel);
            if (isVisibleToUser) {
                mSubCategoryView.reportShow();
            }
            mHeaderAndFooterAdapter.addHeaderView(mSubCategoryView);
        }
        if (mChannel.isChosen()) {
            mDailyChoiceView = new DailyChoiceView(getActivity());
            mDailyChoiceView.initView();
            this.mHeaderAndFooterAdapter.addHeaderView(mDailyChoiceView);
        }
        mLoadMoreView = new LoadMoreView(getActivity());
        mLoadMoreAdapter = new LoadMoreAdapter(mHeaderAndFooterAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(1);
        mLoadMoreAdapter.channelID = mChannel.getChannel_name();
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        // mContext is cast only when it is a MainActivity. In any other host, mFromPush stays
        // false.
        if (mContext instanceof MainActivity) {
            MainActivity activity = (MainActivity) mContext;
            mFromPush = activity.fromPush();
        }
    }

    /**
     * Wires scroll, pull, retry and load-more callbacks. Each data request goes through
     * mDataModel.queryMediaList with its refresh type, and its answer arrives in
     * receive(RecommendListEvent).
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        // A drag means the user has taken over. Pending ad-completion and
                        // error-completion messages are dropped, and isAuto is cleared so the next
                        // play is reported as a click.
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            mDelayHandler.removeCallbacksAndMessages(null);
                            mErrorDelayHandler.removeCallbacksAndMessages(null);
                            isAuto = false;
                            break;
                        // When scrolling stops, only the first fully visible row is considered. If
                        // no row is fully visible, the position is NO_POSITION, findViewByPosition
                        // returns null, and the method returns.
                        case RecyclerView.SCROLL_STATE_IDLE:
                            int firstVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                            View firstView = mLayoutManager.findViewByPosition(firstVisiblePosition);
                            if (firstView == null) {
                                return;
                            }
                            mRecyclerView.getChildViewHolder(firstView);
                            isAuto = false;
                            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(firstView);
                            // Only a feed ad row is started from this listener, with isAuto false.
                            // Media rows are not played here.
                            if (holder != null && holder instanceof FeedAdViewHolder.InnerViewHolder) {
                                FeedAdViewHolder.InnerViewHolder adHolder = (FeedAdViewHolder.InnerViewHolder) holder;
                                playAd(adHolder, false);
                            }
                            break;
                    }
                }
            });
        }

        mFeedReporter = new FeedReporter();

        mFeedAdModule = new SmallPlayerAdModel();

        mAdapter.setViewWindowListener(this);
        mediaViewHolder.setPlayListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Type 1 makes showData replace the whole list and show the update tip.
                mDataModel.queryMediaList(1);
            }
        });
        // Retry from the full-screen error state repeats the first-load query, type 3.
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show();
            mDataModel.queryMediaList(3);
        });
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryMediaList(2);
            }

            @Override
            public boolean hasMoreData() {
                return mDataModel.getListPageInfo().hasMore();
            }

            // Type 1 shows the loading footer and type 2 the no-data footer. Other values leave
            // the footer unchanged.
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
        // Tapping the footer after a no-network state asks for the next page again.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mDataModel.queryMediaList(2);
        });
        // The cast requires the host context to be a BaseActivity.
        mVideoShareListener = new VideoShareListener((BaseActivity) mContext, mReportPage);

    }

    /**
     * FeedInterestModule receives the same mList instance the adapter shows. The first query, type
     * 3, starts at once, and a daily choice header, when present, starts its own request.
     */
    @Override
    protected void initDataModel() {
        mInsertedEntities = new ArrayList<>();
        mFeedInterestModule = new FeedInterestModule(mChannel, mList);
        mDataModel = new MediaListPagedDataModel(this.mChannel, 10, 1);
        mDataModel.queryMediaList(3);
        if (mDailyChoiceView != null && mChannel.isChosen()) {
            mDailyChoiceView.requestDailyChoice(mChannel);
        }
    }

    /**
     * The first non-empty result shows the list, login notice, interest module and a refreshing ad
     * request. On later results, refreshType 1 replaces the list and shows the update tip, and 2
     * appends a page, as does 3, the first page that follows a pulled video.
     */
    private void showData(RecommendListEvent event) {
        mLoadingView.setVisibility(View.GONE);
        // An empty list means nothing is shown yet, so any non-empty result is treated as the
        // first page, whatever its refresh type.
        if (mList.isEmpty()) {
            // The new rows start right after the header rows.
            int insertStart = mHeaderAndFooterAdapter.getHeadersCount();
            mList.addAll(event.data);

            // Runs only on the first page of a fresh list, so the login notice is considered once
            // per list.
            dealWithLoginNotice();

            mFeedInterestModule.show();
            mLoadMoreAdapter.notifyItemRangeInserted(insertStart, event.data.size());

            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            // true asks the ad source to refresh its ad slots together with the new list.
            requestFeedAd(true);
        } else {
            // Computed before any change, this is the adapter position just after the current last
            // row, where appended rows land. With 1 header and 20 rows, a page of 10 is announced
            // starting at position 21.
            int insertStart = mHeaderAndFooterAdapter.getHeadersCount() + mList.size();
            if (1 == event.refreshType) {
                mList.clear();
                mList.addAll(event.data);

                mFeedInterestModule.show();
                mUpdateTip.setVisibility(View.VISIBLE);
                int num = event.data.size();
                // update_tip takes the new item count as text. For example, 10 new rows fills in
                // "10".
                String string = String.format(getString(R.string.update_tip), String.valueOf(num));
                mUpdateTip.setText(string);
                slideToDown(mUpdateTip);
                // RecyclerView rejects change notices while it computes a layout. In that case the
                // notice is posted so it runs after the current pass.
                if (!mRecyclerView.isComputingLayout()) {
                    mLoadMoreAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.post(() -> mLoadMoreAdapter.notifyDataSetChanged());
                }

                requestFeedAd(true);
                if (mDailyChoiceView != null && mChannel.isChosen()) {
                    mDailyChoiceView.checkVisibility();
                }
                // Returns early because the whole data set was already announced. The range insert
                // below applies only to appended pages.
                return;
            } else if (2 == event.refreshType || 3 == event.refreshType) {
                mList.addAll(event.data);

                mFeedInterestModule.show();
                // Appended pages request ads without a refresh.
                requestFeedAd(false);
            }
            if (!mRecyclerView.isComputingLayout()) {
                mLoadMoreAdapter.notifyItemRangeInserted(insertStart, event.data.size());
            } else {
                mRecyclerView.post(() -> mLoadMoreAdapter.notifyItemRangeInserted(insertStart, event.data.size()));
            }
        }
    }

    /**
     * Keeps a preference counter of first pages shown in a "choice"-template channel while logged
     * out, and adds a LoginNoticeEntity only when the counter reaches 2, 3 or 4. For example, a
     * stored 1 becomes 2 and the notice is added; from 5 on it never shows again. The notice goes
     * at index 4 when more than five rows exist, otherwise at the end.
     */
    private void dealWithLoginNotice() {
        if (!User.getInstance().isLogined() && "choice".equals(this.mChannel.getTemplate())) {
            int showCount = Preference.instance().getInt(PreferenceItem.PREF_SHOW_LOGIN_NOTICE) + 1;
            Preference.instance().putInt(PreferenceItem.PREF_SHOW_LOGIN_NOTICE, showCount);
            if (showCount > 1 && showCount < 5) {
                if (mList.size() > 5) {
                    mList.add(4, new LoginNoticeEntity());
                } else {
                    mList.add(new LoginNoticeEntity());
                }
            }
        }
    }

    /**
     * Runs on the main thread for every channel's results and returns when the view no longer
     * exists. This page's pull indicator is stopped before the channel check. Error type 1 shows
     * an error. Refresh type 4 scrolls to the top and starts a pull refresh, which queries type 1.
     * Empty data shows the no-data state, and anything else goes to showData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(RecommendListEvent event) {
        View view = getView();
        if (view == null) {
            return;
        }
        mPtrFrameLayout.refreshComplete();
        if (event == null || event.channel == null) return;
        if (!event.channel.equals(mChannel)) return;

        if (event.errorType == 1) {
            showError();
        } else {
            if (event.refreshType == 4) {
                mRecyclerView.scrollToPosition(0);
                mPtrFrameLayout.autoRefresh(true);
            } else if (event.data == null || event.data.isEmpty()) {
                showNoData();
            } else {
                showData(event);
            }
        }
    }

    /**
     * Pull requests for other channels are ignored by comparing channel ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(ListPullVideoEvent event) {
        if (event.channel.getId().equals(mChannel.getId())) {
            getVideoDetailInfo(event.id);
        }
    }

    /**
     * Fetches one video's details and replaces the whole list with a single MediaEntity built from
     * them. After 500 ms, giving the RecyclerView time to lay out the new row, it plays adapter
     * position 0 if that row is a player row; when header rows exist, position 0 is a header and
     * nothing plays. It then queries type 3, so the channel feed is appended after that single
     * row.
     */
    private void getVideoDetailInfo(String id) {
        NSubscriber<VideoInfoEntity> subscriber = new NSubscriber<VideoInfoEntity>(mContext) {
            @Override
            public void onError(Throwable throwable) {
                mLoadingView.dismiss();
            }

            @Override
            protected void onSuccess(VideoInfoEntity data) {
                super.onSuccess(data);
                mList.clear();
                mLoadingView.dismiss();
                MediaEntity videoInfoEntity = new MediaEntity();
                videoInfoEntity.setId(data.getId());
                videoInfoEntity.setName(data.getName());
                videoInfoEntity.setVv(data.getVv());
                videoInfoEntity.setCp_info(data.getCp_info());
                // Counts arrive as strings, and empty or non-numeric ones become 0. For example,
                // "12" gives 12 and "1.5" gives 0.
                if (!TextUtils.isEmpty(data.getCollect()) && isInteger(data.getCollect())) {
                    videoInfoEntity.setCollect(Integer.valueOf(data.getCollect()));
                } else {
                    videoInfoEntity.setCollect(0);
                }
                if (!TextUtils.isEmpty(data.getLike_count()) && isInteger(data.getLike_count())) {
                    videoInfoEntity.setLike_num(Integer.valueOf(data.getLike_count()));
                } else {
                    videoInfoEntity.setLike_num(0);
                }

                mList.add(videoInfoEntity);
                mLoadMoreAdapter.notifyDataSetChanged();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder viewHolder0 = mRecyclerView.findViewHolderForAdapterPosition(0);
                        if (viewHolder0 == null) return;
                        if (viewHolder0 instanceof PlayerInnerViewHolder) {
                            PlayerInnerViewHolder viewHolder = (PlayerInnerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(0);
                            if (viewHolder != null && viewHolder.getMediaEntity() != null) {
                                // Marks this playback as started from a pull, so play reports
                                // referpage as web.
                                mInPush = true;
                                play(viewHolder.getMediaEntity(), viewHolder.getPlayerLayout(), viewHolder.getStillLayout());
                            }

                        }
                    }
                }, 500);
                mDataModel.queryMediaList(3);

            }
        };
        VideoRestV2.instance().getVideoInfo(id, subscriber);
    }

    /**
     * Accepts an optional + or - sign followed by digits. For example, "42" and "-7" pass, while
     * "4.2" and "12a" fail.
     */
    private boolean isInteger(String text) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        Matcher matcher = pattern.matcher(text);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Destroys and drops the small player. The ad player is destroyed, but its module is kept for
     * reuse.
     */
    private void destroyAllPlayers() {
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
            mSmallPlayerModel = null;
        }
        if (mFeedAdModule != null) {
            mFeedAdModule.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(VideoUpdateEvent event) {
        // Interest, notice and ad items in the list are passed over.
        VideoInfoEntity video = (VideoInfoEntity) event.message;
        for (int i = 0; i < mList.size(); i++) {
            if (!(mList.get(i) instanceof MediaEntity)) {
                continue;
            }
            MediaEntity item = (MediaEntity) mList.get(i);
            if (!video.getId().equals(item.getId())) {
                continue;
            }
            // The poster, VideoInfoModule, sets the like count from an int just before posting.
            int likeCount = Integer.parseInt(video.getLike_count());
            // Only the first row with a matching id is updated, because the break ends the scan.
            // The full notify then rebinds that row.
            item.setIs_like(event.islike);
            item.setLike_num(likeCount);
            this.mList.set(i, item);
            mLoadMoreAdapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * With nothing shown, the full-screen loader switches to no-network, and its retry queries
     * type 3. With rows shown, the footer shows no-network, where a tap loads the next page, and a
     * toast appears.
     */
    private void showError() {
        if (mList == null || mList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(mContext, R.string.net_error_hint);
        }
    }

    /**
     * Only an empty list changes the view. An empty result while rows exist leaves everything as
     * it is.
     */
    private void showNoData() {
        if (mList == null || mList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NODATA);
        }
    }

    /**
     * Releases the data model, load-more adapter and interest module, and clears the inserted
     * related videos. It also drops all pending messages of the three handlers, so no delayed tip
     * hide, ad completion or error completion runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataModel != null) {
            mDataModel.destroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLoadMoreAdapter != null) {
            mLoadMoreAdapter.destroy();
        }
        if (mFeedInterestModule != null) {
            mFeedInterestModule.destroy();
        }
        if (mInsertedEntities != null) {
            mInsertedEntities.clear();
        }
        if (mDelayHandler != null) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }
        if (mErrorDelayHandler != null) {
            mErrorDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clears mInPush so later plays report the channel page, destroys the feed reporter, and
     * pauses both players. onResume resumes them under its visibility checks.
     */
    @Override
    public void onPause() {
        super.onPause();
        mInPush = false;
        if (mFeedReporter != null) {
            mFeedReporter.destroy();
        }
        if (mFeedAdModule != null) {
            mFeedAdModule.onPause();
        }
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onPause();
        }
    }

    /**
     * Type 2 opens the report dialog. Any other type goes to unInterest, which removes or replaces
     * the row. The event's message is cast to MediaEntity without a check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(UnInterestEvent event) {
        if (event == null || event.message == null) return;
        MediaEntity entity = (MediaEntity) event.message;
        if (event.getType() == 2) {
            showReportFragment(entity);
        } else {
            unInterest(entity, event.getChannelId());
        }
    }

    /**
     * After the superclass handles completion, the finished small player is destroyed with true
     * and dropped, so the next play creates a fresh one.
     */
    @Override
    protected void onComplete() {
        super.onComplete();
        mSmallPlayerModel.onDestroy(true);
        mSmallPlayerModel = null;
    }

    /**
     * Fetches videos related to mVideoId and plays the first one in the existing small player in
     * auto full-screen style, making it the current video. On error, only the adapter is
     * refreshed. The small player must still exist when the answer arrives.
     */
    private void playRelativeVideo() {
        NSubscriber<MediaListEntity> subscriber = new NSubscriber<MediaListEntity>(mContext) {
            @Override
            public void onError(Throwable throwable) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onSuccess(MediaListEntity data) {
                super.onSuccess(data);
                MediaEntity entity = data.getContents().get(0);

                Map params = new HashMap<>();
                params.put("referpage", mReportPage);
                // referaction is "auto" when isAuto is set and "click" otherwise.
                params.put("referaction", isAuto ? "auto" : "click");
                params.put("inserted", entity.getInserted());
                params.put("logid", entity.getLog_id());
                mVideoId = entity.getId();
                mSmallPlayerModel.playAutoFullScreen(entity.getId(), entity.getName(), 0, params, PlayerStyleType.SMALL_HOME, isAuto);
            }
        };
        VideoRestV2.instance().getRelatedVideos(mVideoId, null, subscriber);
    }

    /**
     * Opens the dialog only for rows held in this page's list, so events meant for other channel
     * pages are ignored.
     */
    private void showReportFragment(MediaEntity entity) {
        if (entity != null && mList != null && mList.contains(entity)) {
            ReportFragment fragment = new ReportFragment();
            fragment.setVideoId(entity.getId());
            if (!fragment.isVisible()) {
                fragment.show(getFragmentManager(), "ReportFragment");
            }
        }
    }

    /**
     * Ignores other channels. On the first dislike, while the preference is unset, a row with no
     * InterestTagEntity next to it slides out and is replaced by a feedback row, but only if the
     * feedback holder has choices; the preference is then set. Every later dislike, and any row
     * beside an interest tag, is simply removed. For example, a row at index 5 with an
     * InterestTagEntity at index 4 is removed at once.
     */
    private void unInterest(MediaEntity entity, String channelId) {
        if (TextUtils.isEmpty(channelId)) return;
        if (!channelId.equals(mChannel.getId())) return;
        int position = mList.indexOf(entity);
        if (Preference.instance().getBoolean(PreferenceItem.PREF_SHOW_NEGATIVE_FEEDBACK)) {
            removeItem(position);
        } else {
            try {
                int lastPosition = position - 1;
                if (lastPosition >= 0 && mList.get(lastPosition) instanceof InterestTagEntity) {
                    removeItem(position);
                    return;
                }
                int nextPosition = position + 1;
                if (nextPosition < mList.size() && mList.get(nextPosition) instanceof InterestTagEntity) {
                    removeItem(position);
                    return;
                }
                // An empty or missing choice list leaves nothing to offer, so the row is removed
                // instead.
                List<?> list = mNegativeFeedbackViewHolder.getList();
                if (list != null && list.size() > 0) {
                    Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_NEGATIVE_FEEDBACK, true);
                    // The layout manager works in adapter positions, so the header count is added
                    // to the list index.
                    View view = mLayoutManager.findViewByPosition(position + mHeaderAndFooterAdapter.getHeadersCount());
                    slideToLeft(view, position, entity);
                } else {
                    removeItem(position);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes the row from mList, announces the removal at its header-shifted position, then asks
     * the following rows to rebind so their positions refresh. For example, index 3 with 2 headers
     * is announced as removed at adapter position 5.
     */
    private void removeItem(int position) {
        mList.remove(position);
        int adapterPosition = position + mHeaderAndFooterAdapter.getHeadersCount();
        mLoadMoreAdapter.notifyItemRemoved(adapterPosition);
        if (adapterPosition != mList.size()) {
            mLoadMoreAdapter.notifyItemRangeChanged(adapterPosition, mList.size() - adapterPosition + mHeaderAndFooterAdapter.getHeadersCount());
        }
    }

    /**
     * Slides the row one full width to the left over 400 ms, and fillAfter keeps it off screen
     * until the end callback runs. That callback replaces the entry at the captured index with a
     * FeedInterestEntity wrapping the disliked video, gives the feedback holder this channel's id,
     * reports the show, and rebinds that single position.
     */
    private void slideToLeft(View view, int index, MediaEntity entity) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mList.remove(index);
                mList.add(index, new FeedInterestEntity(entity));
                mNegativeFeedbackViewHolder.setChannelId(mChannel.getId());
                ReportUtil.instance().reportAction(ReportUtil.InterestAction.NEGATIVE_FEEDBACK_INTEREST_TAG_SHOW.getName(),
                        Page.getChannelPage(mChannel.getId()), "", "", "");
                mLoadMoreAdapter.notifyItemChanged(index + mHeaderAndFooterAdapter.getHeadersCount());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Drops the tip in from one own-height above its place over 300 ms. One second after it lands,
     * hideTip fades it out. Fill is off, so the view stays at its laid-out place.
     */
    private void slideToDown(View view) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        animation.setFillEnabled(false);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // mHandler is cleared in onDestroy, so a pending hide is dropped with the page.
                mHandler.postDelayed(() -> hideTip(view), 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Clears any running animation, fades the tip from opaque to clear over 200 ms, then sets it
     * GONE so it takes no space until the next refresh shows it again.
     */
    private void hideTip(View view) {
        view.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setFillAfter(false);
        animation.setFillEnabled(false);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Creates the FeedAd and its listener once and reuses them afterwards. Each call asks for ads
     * against the current mList, with isRefresh true for first and pull-refresh loads and false
     * for appended pages and ad rows coming on screen.
     */
    private void requestFeedAd(boolean isRefresh) {
        if (mFeedAd == null) {
            // Places an ad at its own list index. Past the end it is dropped, exactly at the end
            // it is appended, and over an existing AdEntity it replaces that entry. A non-ad row
            // at the index is left in place. For example, with 8 rows, position 8 appends, while
            // position 3 over a media row changes nothing in the list.
            mFeedListener = adEntity -> {
                int position = adEntity.getPosition();
                if (position > mList.size()) {
                    return;
                }
                boolean inserted = position == mList.size();
                if (inserted) {
                    mList.add(position, adEntity);
                } else if (mList.get(position) instanceof AdEntity){
                    mList.set(position, adEntity);
                }
                // The notice is posted so it runs outside any layout pass, with the header count
                // added to the position.
                mRecyclerView.post(() -> {
                    if (inserted) {
                        mLoadMoreAdapter.notifyItemInserted(position + mHeaderAndFooterAdapter.getHeadersCount());
                    } else {
                        mLoadMoreAdapter.notifyItemChanged(position + mHeaderAndFooterAdapter.getHeadersCount());
                    }
                });
            };
            mFeedAd = new FeedAd();
            mFeedAd.setListener(mFeedListener);
        }
        mFeedAd.request(getActivity(), mChannel.getId(), mList, isRefresh);
    }

    /**
     * Hiding pauses both players. Showing again resumes the ad player, and resumes the small
     * player only if this is the parent MainFragment's current channel. mInPush is cleared either
     * way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        mInPush = false;
        if (hidden) {
            if (mSmallPlayerModel != null) {
                mSmallPlayerModel.onPause();
            }
            if (mFeedAdModule != null) {
                mFeedAdModule.onPause();
            }
        } else {
            if (mSmallPlayerModel != null) {
                Fragment parent = getParentFragment();
                if (parent != null && parent instanceof MainFragment) {
                    if (((MainFragment) parent).getCurrentChannel().getId().equals(mChannel.getId())) {
                        mSmallPlayerModel.onResume();
                    }
                }
            }
            if (mFeedAdModule != null) {
                mFeedAdModule.onResume();
            }
        }
    }

    /**
     * Applies the same pause and resume rule as onHiddenChanged, keyed on the visibility hint.
     * This can be called before initViews, when the players and mSubCategoryView are still null,
     * hence the checks; initViews reads isVisibleToUser for the same reason. The subcategory
     * header is told whether it may report, then asked to report.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        mInPush = false;
        if (!isVisibleToUser) {
            if (mSmallPlayerModel != null) {
                mSmallPlayerModel.onPause();
            }
            if (mFeedAdModule != null) {
                mFeedAdModule.onPause();
            }
        } else {
            if (mSmallPlayerModel != null) {
                Fragment parent = getParentFragment();
                if (parent != null && parent instanceof MainFragment) {
                    if (((MainFragment) parent).getCurrentChannel().getId().equals(mChannel.getId())) {
                        mSmallPlayerModel.onResume();
                    }
                }
            }
            if (mFeedAdModule != null) {
                mFeedAdModule.onResume();
            }
        }

        if (mSubCategoryView != null) {
            mSubCategoryView.setCanReport(isVisibleToUser);
            mSubCategoryView.reportShow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(MainPageChangeEvent event) {
        if (!event.isHidden || !"MainFragment".equals(event.fragmentTag)) return;
        if (mSmallPlayerModel != null) {
        }
    }

    /**
     * Uses the child fragment manager, so the dialog belongs to this page.
     */
    private void showUnInterest(MediaEntity entity) {
        UnInterestFragment fragment = new UnInterestFragment();
        fragment.setData(mChannel.getId(), entity);
        fragment.show(getChildFragmentManager(), UnInterestFragment.class.getSimpleName());
    }

    /**
     * Does the same as the pull handler set in initListeners: a type 1 query that replaces the
     * list.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mDataModel.queryMediaList(1);
    }

    /**
     * Each time an ad row comes on screen, its impression is reported and more ads are requested
     * without a refresh. Interest rows report their show through reportSow.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof FeedAdViewHolder.InnerViewHolder) {
            FeedAdViewHolder.InnerViewHolder viewHolder = (FeedAdViewHolder.InnerViewHolder) holder;
            if (mFeedAdModule != null) {
                mFeedAdModule.reportShow(viewHolder.entity, viewHolder.layoutTotal);
            }
            requestFeedAd(false);
        }
        if (holder instanceof FeedInterestViewHolder.InnerViewHolder) {
            if (mFeedInterestModule != null) {
                mFeedInterestModule.reportSow();
            }
        }
    }

    /**
     * Detached media rows get the default share icon back while a small player exists. A detached
     * ad row stops the ad player only if its creative id is the one playing, so scrolling other
     * ads away leaves the playing ad running.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mSmallPlayerModel != null && holder instanceof MediaViewHolder.InnerViewHolder) {
            ((MediaViewHolder.InnerViewHolder) holder).mShareIv.setImageResource(R.drawable.ic_media_item_share);
        }
        if (mFeedAdModule != null && holder instanceof FeedAdViewHolder.InnerViewHolder) {
            FeedAdViewHolder.InnerViewHolder viewHolder = (FeedAdViewHolder.InnerViewHolder) holder;
            if (mFeedAdModule.checkPlaying(viewHolder.entity.getCreativeId())) {
                mFeedAdModule.onDestroy();
            }
        }
    }

    /**
     * Starts inline play of a media row, keeping the screen awake first. A request for the video
     * already loaded returns without change. Otherwise the old small player is destroyed. The row
     * then either opens as a web page, when the init config has feed_play 2 and h5_cur_play 0, or
     * plays in a new SmallPlayerModel on the row's layouts with history recorded and listeners
     * attached. Finally mVideoId and the list index are recorded and the ad player is destroyed.
     */
    @Override
    public void play(MediaEntity entity, ViewGroup playerLayout, ViewGroup stillLayout) {
        acquireScreenWake();
        if (mSmallPlayerModel != null && mSmallPlayerModel.getPlayData() != null) {
            if (TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), entity.getId())) {
                return;
            }
        }
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
            mSmallPlayerModel = null;
        }

        InitEntity data = InitInfo.getInstance().getInitInfo();
        if (data != null && data.getData() != null && data.getData().getFeed_play() == 2 && data.getData().getH5_cur_play() == 0) {
            jumpToWebView(mContext, entity);
        } else {
            // The history database is opened on demand, and a failure to record history does not
            // stop playback.
            if (DB.instance().getVideoHistoryDbSession() == null) {
                DB.instance().init(mContext);
            }
            try {
                DB.instance().getVideoHistoryDbSession().addVideoHistory(entity);
            } catch (Exception ignored) {
            }

            // referpage is "web" after a pull start and the channel page otherwise.
            Map params = new HashMap<>();
            if (mInPush) {
                params.put("referpage", "web");
            } else {
                params.put("referpage", mReportPage);
            }
            params.put("referaction", isAuto ? "auto" : "click");
            params.put("inserted", entity.getInserted());
            params.put("logid", entity.getLog_id());

            mSmallPlayerModel = new SmallPlayerModel(playerLayout, stillLayout);
            mSmallPlayerModel.play(entity.getId(), entity.getName(), 0, params, PlayerStyleType.SMALL_HOME, isAuto);
            mSmallPlayerModel.setOnShowNextListener(this);
            mSmallPlayerModel.setOnCompleteListener(this);
            mSmallPlayerModel.setOnLoadErrorListener(this);
            // This scan keeps the last row with the id, while the zoom scan below keeps the first.
            // The activity also receives the model's offset, which ChangeOffsetEvent can update.
            mSmallPlayerModel.setOnJumpBlackListener(videoId -> {
                MediaEntity video = null;
                for (Object object : mList) {
                    if (!(object instanceof MediaEntity)) continue;
                    MediaEntity item = (MediaEntity) object;
                    if (item.getId().equals(videoId)) {
                        video = item;
                    }
                }
                MixBlackStyleActivity.start(mContext, video, mChannel, mDataModel.getOffset());
                ReportUtil.instance().reportAction("jumpblack",
                        Page.getChannelPage(mChannel.getId()), "", "", "");
            });
            mSmallPlayerModel.setOnZoomInListener(new SmallPlayerModel.OnZoomInListener() {
                @Override
                public Boolean shouldZoomInFull(String id) {
                    MediaEntity video = null;
                    for (Object object : mList) {
                        if (!(object instanceof MediaEntity)) continue;
                        MediaEntity item = (MediaEntity) object;
                        if (item.getId().equals(id)) {
                            video = item;
                            break;
                        }
                    }
                    MixBlackStyleActivity.start(mContext, video, mChannel, mDataModel.getOffset());
                    ReportUtil.instance().reportAction("jumpblack",
                            Page.getChannelPage(mChannel.getId()), "", "", "");
                    return false;
                }
            });
            mVideoId = entity.getId();
            // indexOf gives -1 when the entity is not in mList. showNextMedia places related
            // videos relative to this index.
            mCurrentPlayPosition = mList.indexOf(entity);
            if (mFeedAdModule != null) {
                mFeedAdModule.onDestroy();
            }
        }
    }

    @Override
    public void onSmallJump(MediaEntity entity) {
        SmallVideoActivity.start(getActivity(), entity);
    }

    /**
     * Follows the same flow as play for short-video rows, but without the web branch. Jump and
     * zoom open SmallVideoActivity, and only when the id is still found in mList.
     */
    @Override
    public void onSmallPlay(SmallMediaEntity entity, ViewGroup playerLayout, ViewGroup stillLayout) {
        acquireScreenWake();
        if (mSmallPlayerModel != null && mSmallPlayerModel.getPlayData() != null) {
            if (TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), entity.getId())) {
                return;
            }
        }
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
            mSmallPlayerModel = null;
        }

        if (DB.instance().getVideoHistoryDbSession() == null) {
            DB.instance().init(mContext);
        }
        try {
            DB.instance().getVideoHistoryDbSession().addVideoHistory(entity);
        } catch (Exception ignored) {
        }

        Map params = new HashMap<>();
        if (mInPush) {
            params.put("referpage", "web");
        } else {
            params.put("referpage", mReportPage);
        }
        params.put("referaction", isAuto ? "auto" : "click");
        params.put("inserted", entity.getInserted());
        params.put("logid", entity.getLog_id());

        mSmallPlayerModel = new SmallPlayerModel(playerLayout, stillLayout);
        mSmallPlayerModel.play(entity.getId(), entity.getName(), 0, params, PlayerStyleType.SMALL_HOME, isAuto);
        mSmallPlayerModel.setOnShowNextListener(this);
        mSmallPlayerModel.setOnCompleteListener(this);
        mSmallPlayerModel.setOnLoadErrorListener(this);
        mSmallPlayerModel.setOnJumpBlackListener(videoId -> {
            MediaEntity video = null;
            for (Object object : mList) {
                if (!(object instanceof MediaEntity)) continue;
                MediaEntity item = (MediaEntity) object;
                if (item.getId().equals(videoId)) {
                    video = item;
                    break;
                }
            }
            if (video != null) {
                SmallVideoActivity.start(getActivity(), video);
            }
        });
        mSmallPlayerModel.setOnZoomInListener(new SmallPlayerModel.OnZoomInListener() {
            @Override
            public Boolean shouldZoomInFull(String id) {
                MediaEntity video = null;
                for (Object object : mList) {
                    if (!(object instanceof MediaEntity)) continue;
                    MediaEntity item = (MediaEntity) object;
                    if (item.getId().equals(id)) {
                        video = item;
                        break;
                    }
                }
                if (video != null) {
                    SmallVideoActivity.start(getActivity(), video);
                }
                return false;
            }
        });
        mVideoId = entity.getId();
        mCurrentPlayPosition = mList.indexOf(entity);
        if (mFeedAdModule != null) {
            mFeedAdModule.onDestroy();
        }
    }

    /**
     * feed_play 2 opens the web page regardless of h5_cur_play. Otherwise MixBlackStyleActivity
     * opens with the data model's current offset.
     */
    @Override
    public void onBlackJumpMix(MediaEntity entity) {
        InitEntity data = InitInfo.getInstance().getInitInfo();
        if (data != null && data.getData().getFeed_play() == 2) {
            jumpToWebView(mContext, entity);
        } else {
            MixBlackStyleActivity.start(mContext, entity, mChannel, mDataModel.getOffset());
        }
    }

    @Override
    public void onShow() {
    }

    /**
     * 100000 clears the 10000 threshold in getRelateVideo, so only a repeated id stops the
     * request. On success, the related video is inserted at once, and 2 s later the failed id is
     * handed to onCompletion through ErrorDelayHandler.
     */
    @Override
    public void onLoadError(String id) {
        getRelateVideo(id, 100000, true);
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    /**
     * Ignores entities not in this list. A share event opens the more dialog as type 3, and a more
     * event opens it as type 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(ListShareEvent event) {
        MediaEntity entity = event.getMediaEntity();
        if (entity == null || mList == null || !mList.contains(entity)) return;
        if (event.what == ListShareEvent.TYPE_CATEGORY_SHARE) {
            showMoreDialog(3, event.getMediaEntity());
        } else if (event.what == ListShareEvent.TYPE_CATEGORY_MORE) {
            showMoreDialog(4, event.getMediaEntity());
        }
    }

    /**
     * Keeps the data model's offset in step for this channel. The offset is passed on whenever a
     * row opens MixBlackStyleActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(ChangeOffsetEvent event) {
        if (event.channel.getId().equals(mChannel.getId())) {
            mDataModel.setOffset(event.offset);
        }
    }

    /**
     * Builds a new PlayerMoreFragment each time and keeps it in mPlayerMoreFragment, which the
     * callbacks dismiss. Report, claim, share and dislike dismiss the dialog at once. Follow and
     * like flip the dialog's status, dismiss it after 1 s, and send the request. onDownload
     * returns false.
     */
    private void showMoreDialog(int type, final MediaEntity mediaEntity) {
        mPlayerMoreFragment = PlayerMoreFragment.newInstance(type, mediaEntity);
        mPlayerMoreFragment.setData(mediaEntity.getId());
        mPlayerMoreFragment.setListener(new PlayerMoreFragment.IListener() {
            @Override
            public boolean onDownload() {
                return false;
            }

            @Override
            public void onReport() {
                if (mPlayerMoreFragment != null) mPlayerMoreFragment.dismissAllowingStateLoss();
                showReportFragment(mediaEntity);
            }

            @Override
            public void onCpClaim() {
                if (mPlayerMoreFragment != null) mPlayerMoreFragment.dismissAllowingStateLoss();
                ClaimCpActivity.start(mContext, getString(R.string.copyright_claim), "copyright_claim.json");
            }

            @Override
            public void onShare(ShareUtil.YLPlateForm ylPlateForm) {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                // The platform is mapped through DataUtil before it is used in both the share url
                // and the share call.
                ShareUtil.YLPlateForm p = DataUtil.getSharePlatFrom(ylPlateForm);
                mVideoShareListener.setVideoId(mediaEntity.getId());
                ShareUtil.ShareEntity shareEntity = getShareEntity(mediaEntity, p);
                // A video without a name yields no share entity, and the share is cancelled.
                if (shareEntity == null) return;
                ShareUtil.getInstance().share(mContext, shareEntity, p, mVideoShareListener);
            }

            @Override
            public void onFollow() {
                // Short-video rows cannot be followed. A toast says so and nothing is sent.
                if (mediaEntity instanceof SmallMediaEntity) {
                    ToastUtil.show(R.string.small_cannot_follow);
                    return;
                }
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.changeFollowStatus();
                    new Handler().postDelayed(() -> mPlayerMoreFragment.dismissAllowingStateLoss(), 1000);
                }
                followCp(mediaEntity);
            }

            @Override
            public void onLike() {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.changeLikeStatus();
                    new Handler().postDelayed(() -> mPlayerMoreFragment.dismissAllowingStateLoss(), 1000);
                }
                likeVideo(mediaEntity);
            }

            @Override
            public void onUnInterest() {
                if (mPlayerMoreFragment != null) mPlayerMoreFragment.dismissAllowingStateLoss();
                showUnInterest(mediaEntity);
            }
        });
        if (!mPlayerMoreFragment.isVisible()) {
            mPlayerMoreFragment.show(getFragmentManager(), "PlayerMoreFragment");
        }
    }

    /**
     * Tells other subscribers the new follow state together with the creator info object.
     */
    private void sendFollowEvent(boolean how, CpListEntity.Cp cpinfo) {
        FollowEvent followEvent = new FollowEvent();
        followEvent.isFollow = how;
        followEvent.cp = cpinfo;
        EventBus.getDefault().post(followEvent);
    }

    private void sendCheckFollowedFragmentEvent() {
        CheckFollowedFragmentEvent checkFollowedFragmentEvent = new CheckFollowedFragmentEvent();
        EventBus.getDefault().post(checkFollowedFragmentEvent);
    }

    /**
     * Logged-out users get a report event and a login dialog instead. Otherwise the request
     * carries the current state, "1" if followed and "0" if not. On success, the local flag is
     * flipped, a toast is shown and a FollowEvent is posted; CheckFollowedFragmentEvent is posted
     * only after a new follow. With no creator info, no request is sent.
     */
    private void followCp(MediaEntity entity) {
        if (!User.getInstance().isLogined()) {
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,
                    Page.VPLAYPAGE.getName(),
                    ReportUtil.LoginBtnPram.DOWNLOAD_VIDEO.getName(), "", "");
            LoginUtil.getInstance().showLoginDialog(getFragmentManager(), LoginUtil.CLICK_TYPE_DOWNLOAD);
            return;
        }
        //关注CP
        CpListEntity.Cp cpInfo = entity.getCp_info();
        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>() {
            @Override
            protected void onFail(BaseEntity entity) {
                super.onFail(entity);
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.show(mContext, mContext.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity data) {
                super.onSuccess(data);
                if (!cpInfo.isFollowed()) {
                    cpInfo.setIs_followed("1");
                    ToastUtil.show(R.string.follow_success);
                    sendFollowEvent(true, cpInfo);
                    sendCheckFollowedFragmentEvent();
                } else {
                    cpInfo.setIs_followed("0");
                    ToastUtil.show(R.string.cancel_follow_success);
                    sendFollowEvent(false, cpInfo);
                }
            }
        };
        subscriber.setErrorText(mContext.getString(R.string.net_error_hint));
        if (cpInfo != null) {
            CpRest.instance().followCp(cpInfo.getCp_id(), cpInfo.isFollowed() ? "1" : "0", mReportPage, subscriber);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sends the current like state as "1" or "0". On success, it flips is_like on the entity and
     * moves like_num by one. For example, is_like 0 with 41 likes becomes is_like 1 with 42.
     */
    private void likeVideo(MediaEntity mediaEntity) {
        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>(mContext) {
            @Override
            public void onError(Throwable error) {
                ToastUtil.showCenter(mContext, mContext.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity data) {
                super.onSuccess(data);
                if (mediaEntity.getIs_like() == 0) {
                    ToastUtil.show(R.string.like_success);
                    mediaEntity.setIs_like(1);
                    mediaEntity.setLike_num(mediaEntity.getLike_num() + 1);
                } else {
                    ToastUtil.show(R.string.cancel_like_success);
                    mediaEntity.setIs_like(0);
                    mediaEntity.setLike_num(mediaEntity.getLike_num() - 1);
                }
            }
        };
        subscriber.setErrorText(mContext.getString(R.string.net_error_hint));
        UserRest.instance().likeVideo(mediaEntity.getId(), mediaEntity.getIs_like() == 1 ? "1" : "0", mReportPage, subscriber);

    }

    /**
     * Returns null when the video has no name. The platform is appended as a source parameter
     * joined with "&", so it extends the query of share_url.
     */
    private ShareUtil.ShareEntity getShareEntity(MediaEntity entity, ShareUtil.YLPlateForm p) {
        if (entity == null || TextUtils.isEmpty(entity.getName())) {
            return null;
        }
        ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
        shareEntity.title = entity.getName();
        shareEntity.shareImg = entity.getShare_img();
        shareEntity.shareUrl = entity.getShare_url() + "&source=" + p.getPlatform();
        shareEntity.desc = getString(R.string.slogan);
        shareEntity.programPath = DataUtil.getShareProgramPath(entity.getId());
        return shareEntity;
    }

    /**
     * Overrides the base auto-play hook. Media player rows go to play, and ad rows go to playAd
     * with isAuto true.
     */
    @Override
    protected void autoPlay(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder instanceof PlayerInnerViewHolder) {
            PlayerInnerViewHolder holder = (PlayerInnerViewHolder) viewHolder;
            play(holder.getMediaEntity(), holder.getPlayerLayout(), holder.getStillLayout());
        }
        if (viewHolder != null && viewHolder instanceof FeedAdViewHolder.InnerViewHolder) {
            playAd((FeedAdViewHolder.InnerViewHolder) viewHolder, true);
        }
    }

    /**
     * On every progress tick, a related video is prefetched once currentTime reaches 10000, and it
     * is inserted once playback passes half of totalTime.
     */
    @Override
    public void onTick(String id, long currentTime, long totalTime) {
        super.onTick(id, currentTime, totalTime);
        getRelateVideo(id, currentTime, false);
        showNextMedia(currentTime, totalTime);

    }

    // Inserts the prefetched related video after the current item once half of it has played
    private void showNextMedia(long currentTime, long totalTime) {
        // Uses integer half with a strict comparison. For example, with totalTime 15000 the
        // threshold is 7500, and a tick at exactly 7500 does not pass.
        boolean show = currentTime > totalTime / 2;
        if (mNextVideo != null && show && !mInsertedEntities.contains(mNextVideo) && !mList.contains(mNextVideo)) {
            mInsertedEntities.add(mNextVideo);
            mNextVideo.setInserted(1);
            // No insert happens when the current row is the last one, because there is no
            // following row.
            if (mList.size() > mCurrentPlayPosition + 1) {
                Object object = mList.get(mCurrentPlayPosition + 1);
                int pos;
                // An ad right after the current row is skipped. For example, playing index 3 with
                // an ad at index 4 puts the video at index 5.
                if (object != null && object instanceof AdEntity) {
                    pos = mCurrentPlayPosition + 2;
                } else {
                    pos = mCurrentPlayPosition + 1;
                }
                // pos is the mList index; the adapter position adds the header count to it.
                int position = pos + mHeaderAndFooterAdapter.getHeadersCount();
                mList.add(pos, mNextVideo);
                mLoadMoreAdapter.notifyItemRangeInserted(position, 1);
            }
        }
    }

    /**
     * Any earlier request is unsubscribed at the start of each call. A new request goes out only
     * when the id differs from lastRelateId and currentTime is at least 10000. lastRelateId is set
     * before the answer arrives, so the same id is not requested again even if the request fails.
     * The first entry is kept in mNextVideo only when its type is "video" and it carries a video.
     */
    private void getRelateVideo(String id, long currentTime, boolean isLoadError) {
        if (mRelateVideoSubscriber != null) {
            mRelateVideoSubscriber.unsubscribe();
        }
        if (!TextUtils.equals(lastRelateId, id) && currentTime >= 10000) {
            lastRelateId = id;
            mRelateVideoSubscriber = new NSubscriber<MoreEntityList>() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                protected void onSuccess(MoreEntityList data) {
                    super.onSuccess(data);
                    if (data != null && data.getContents() != null && data.getContents().size() > 0) {
                        MoreEntityList.MoreEntity entity = data.getContents().get(0);
                        String type = entity.getType();
                        MediaEntity mediaEntity = entity.getVideo();
                        if (TextUtils.equals("video", type) && mediaEntity != null) {
                            mNextVideo = mediaEntity;
                            if (isLoadError) {
                                // 10000 out of 15000 is past the half of 7500, so showNextMedia
                                // inserts the video at once.
                                showNextMedia(10000, 15000);
                                Message message = new Message();
                                message.obj = id;
                                mErrorDelayHandler.sendMessageDelayed(message, 2000);
                            }
                        }
                    }
                }
            };
            VideoRest.instance().getMoreVideos(mVideoId, mRelateVideoSubscriber);
        }
    }

    /**
     * An ad with a video url drops the small player, becomes the current position, and plays in
     * the row's layouts, with completion handed to onCompletion. An ad without a video only
     * updates mCurrentPlayPosition, so related videos are placed relative to it.
     */
    private void playAd(FeedAdViewHolder.InnerViewHolder viewHolder, boolean isAuto) {
        if (viewHolder != null && viewHolder.entity != null && !TextUtils.isEmpty(viewHolder.entity.getVideo())) {
            if (mSmallPlayerModel != null) {
                mSmallPlayerModel.onDestroy();
                mSmallPlayerModel = null;
            }
            mCurrentPlayPosition = mList.indexOf(viewHolder.entity);
            mFeedAdModule.setOnCompleteListener(videoId -> onCompletion(videoId));
            mFeedAdModule.playVideo(viewHolder.layoutPlayer, viewHolder.layoutContent, viewHolder.entity);
        } else if (viewHolder != null && viewHolder.entity != null) {
            mCurrentPlayPosition = mList.indexOf(viewHolder.entity);
        }
    }

    /**
     * Opens the row's h5_play url in WebActivity2 with device and network details appended as
     * parameters joined with "&". nt and telecom come from the two helpers below.
     */
    public static void jumpToWebView(Context context, MediaEntity entity) {
        String udid = FSUdid.getInstance().get();
        String imei = FSDevice.Dev.getDeviceID(context);
        String mac = FSDevice.Wifi.getMacAddress(context);
        String adid = FSDevice.OS.getPrivacyCompliantAndroidID(BaseApp.get());
        int nt = getConnectType();
        int telecom = getOperation();
        String os_ver = FSDevice.OS.getVersion();
        String brand = FSDevice.OS.getBrand();
        String model = FSDevice.OS.getModel();
        String url = entity.getH5_play();
        url += "&udid=" + udid;
        url += "&imei=" + imei;
        url += "&mac=" + mac;
        url += "&adid=" + adid;
        url += "&nt=" + String.valueOf(nt);
        url += "&telecom=" + String.valueOf(telecom);
        url += "&os_ver=" + os_ver;
        url += "&brand=" + brand;
        url += "&model=" + model;
        WebActivity2.start(context, url, entity.getName());
    }

    /**
     * Maps the detected network operator to a fixed numeric code. Each of the three listed
     * operators has its own code, and any other value gives 0.
     */
    private static int getOperation() {
        int operate = 0;
        FSDevice.Network.Operator operation = FSDevice.Network.getOperation(BaseApp.get());
        switch (operation) {
            case CHINA_MOBILE:
                operate = 70120;
                break;
            case CHINA_TELECOM:
                operate = 70121;
                break;
            case CHINA_UNICOM:
                operate = 70123;
                break;
            default:
                break;
        }
        return operate;
    }

    /**
     * Maps the connection type to a number: WIFI gives 1, 2G gives 3, 3G gives 4 and 4G gives 5.
     * Any other type gives 0.
     */
    private static int getConnectType() {
        int nt = 0;
        FSDevice.Network.Type type = FSDevice.Network.getDetailType(BaseApp.get());
        switch (type) {
            case WIFI:
                nt = 1;
                break;
            case MOBILE2G:
                nt = 3;
                break;
            case MOBILE3G:
                nt = 4;
                break;
            case MOBILE4G:
                nt = 5;
                break;
            default:
                break;
        }
        return nt;
    }

    /**
     * Any message reports completion with an empty id through onCompletion, then the rest of the
     * queue is dropped, so several queued messages lead to a single completion.
     */
    private class AdDelayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onCompletion("");
            mDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * msg.obj holds the id of the video that failed to load, sent from getRelateVideo. That video
     * is reported as completed.
     */
    private class ErrorDelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String videoId = (String) msg.obj;
            onCompletion(videoId);
        }
    }
}
