/*
 * Shows a full-screen vertical feed of videos in a RecyclerView and plays the item that settles
 * fully in view, moving on by itself when a video ends, when loading fails or when an image ad has
 * been shown long enough. mMediaEntityList is the feed's shared state: a mixed list of MediaEntity
 * videos, LoginNoticeEntity prompts and AdEntity ads, whose indices are used directly as adapter
 * positions of mLoadMoreAdapter, with mNowPosition marking the item now playing. A scroll listener
 * calls playNowPosition, which builds a new BlackStylePlayerModule for that item and hooks its
 * completion, tick and error callbacks into auto-scrolling, watch history, related-video insertion
 * and a share prompt. The wake lock, page-show reports and players follow the activity's resume,
 * pause and destroy calls, and event-bus events update follow state, open the share menu or close
 * the screen.
 */
package com.draralio.tech.app.blackvideoplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.AdToutiaoView;
import com.draralio.sdk.ui.ad.BlackListAd;
import com.draralio.sdk.ui.ad.baidu.BaiduMockRequest;
import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.activity.ClaimCpActivity;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.BlackLoginNoticeViewHolder;
import com.draralio.tech.app.adapter.viewholder.BlackStyleFooterViewHolder;
import com.draralio.tech.app.adapter.viewholder.BlackStylePlayerViewHolder;
import com.draralio.tech.app.adapter.viewholder.FeedAdViewHolder;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.eventbus.ListShareEvent;
import com.draralio.tech.app.eventbus.RefreshMainEvent;
import com.draralio.tech.app.fragment.BlackStyleCommentFragment;
import com.draralio.tech.app.fragment.PlayerMoreFragment;
import com.draralio.tech.app.fragment.ReportFragment;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.app.rest.media.VideoRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.FeedReporter;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.utils.listener.VideoShareListener;
import com.draralio.tech.app.widget.BlackStyleLoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.PageTopSnapHelper;
import com.draralio.tech.app.widget.module.BlackStylePlayerModule;
import com.draralio.tech.app.widget.module.SmallPlayerAdModel;
import com.draralio.tech.common.util.FSMediaScreen;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.InitEntity;
import com.draralio.tech.provider.net.entity.LoginNoticeEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.Refer;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.MediaPlayEntity;
import com.draralio.tech.provider.net.entity.media.MoreEntityList;
import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;
import com.draralio.tech.provider.net.entity.user.Listener;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackStyleVideoActivity extends BaseActivity implements MultiAdapter.OnViewWindowListener, ReportFragment.Listener, Listener {

    public static final String CHANNEL = "channel";
    public static final String REFER = "refer";
    public static final String PAGE = "page";
    public static final String REFER_ACTION = "refer_action";
    protected final int PER_PAGE = 10;
    /**
     * Set by showCommentFragment to the height it gives the comment container, and returned by
     * getOriginalCommentContainerHeight.
     */
    private int mOriginalCommentContainerHeight;

    protected RecyclerView mBlackStylePlayerRv;
    protected MultiAdapter mAdapter;
    protected BlackStyleLoadMoreView mLoadMoreView;
    protected LoadMoreAdapter mLoadMoreAdapter;
    private FeedReporter mFeedReporter;
    private SmallPlayerAdModel mFeedAdModule;
    private BlackStylePlayerViewHolder mViewHolder;
    protected BlackStylePlayerModule mPlayerModule;
    /**
     * Raw list holding MediaEntity, LoginNoticeEntity and AdEntity items; every index into it is
     * also used as an adapter position, so each change must be followed by a notify call on
     * mLoadMoreAdapter.
     */
    protected List mMediaEntityList;
    private FrameLayout mCommentContainer;
    protected PtrClassicFrameLayout mPtrFrameLayout;
    protected ImageView mBackIv;
    private RelativeLayout mTitleBar;
    private LinearLayoutManager mManager;
    /**
     * Adapter position of the item treated as current; it starts at 0 and changes only when a
     * scroll comes to rest on a different item.
     */
    int mNowPosition;
    private PageTopSnapHelper mSnapHelper;
    private PowerManager.WakeLock mWakeLock;
    private VideoShareListener mVideoShareListener;
    protected String mRefer;
    private ReportFragment mReportFragment;
    private PlayerMoreFragment mPlayerMoreFragment;
    protected TextView mTitleTv;
    /**
     * Both delay handlers advance to the next item when their message arrives; pending messages
     * are dropped when the user starts dragging and in onDestroy.
     */
    private AdDelayHandler mAdDelayHandler;
    private ErrorDelayHandler mErrorDelayHandler;
    protected RelativeLayout mSlideGuideLayout;
    protected RelativeLayout mBackGuideLayout;
    protected LoadingView mLoadingView;
    /**
     * Related videos already added to the feed, kept so that the same video is never inserted
     * twice.
     */
    private List<MediaEntity> mInsertedEntities;
    /**
     * Latest related video found by getRelateVideo, waiting for showNextMedia to insert it after
     * the current item.
     */
    private MediaEntity mNextVideo;
    /**
     * Cleared on each new play so the share prompt appears at most once per play.
     */
    private boolean mShowedShareWechat;
    private BlackListAd mBlackListAd;
    private BlackListAd.OnBlackListListener mAdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_black_style_video);
        FSMediaScreen.init(this);
        getIntentData();
        initViews();
        initListener();
        // The handlers are created after the scroll listener is added, which is why that listener
        // checks them for null.
        mErrorDelayHandler = new ErrorDelayHandler();
        mAdDelayHandler = new AdDelayHandler();
    }

    protected void initViews() {
        // mPage must be decided first because the view holder and the share listener are given its
        // name.
        initPage();
        mTitleBar = findViewById(R.id.layout_title);
        mInsertedEntities = new ArrayList<>();
        mMediaEntityList = new ArrayList<>();
        mBackIv = findViewById(R.id.iv_back);
        mCommentContainer = (FrameLayout) findViewById(R.id.layout_fragment_container);
        mBlackStylePlayerRv = findViewById(R.id.rv_black_style_player);
        mLoadingView = findViewById(R.id.loading_view);
        mTitleTv = findViewById(R.id.title);
        mManager = new LinearLayoutManager(this);
        mPtrFrameLayout = findViewById(R.id.load_more_ptr_frame);
        mSlideGuideLayout = findViewById(R.id.layout_slide_guide);
        mBackGuideLayout = findViewById(R.id.layout_back_guide);

        mAdapter = new MultiAdapter();
        mBlackStylePlayerRv.setLayoutManager(mManager);
        mSnapHelper = new PageTopSnapHelper();
        mViewHolder = new BlackStylePlayerViewHolder(mChannelId);
        mAdapter.register(mViewHolder);
        mAdapter.register(new BlackStyleFooterViewHolder());
        mAdapter.register(new BlackLoginNoticeViewHolder());
        mAdapter.register(new FeedAdViewHolder());
        // Items reach the adapter only through mMediaEntityList; it is empty here and filled
        // later.
        mAdapter.set(mMediaEntityList);
        mViewHolder.setPage(mPage.getName());
        mLoadMoreView = new BlackStyleLoadMoreView(this);
        // mLoadMoreAdapter wraps mAdapter with the load-more view and is the adapter the
        // RecyclerView uses, so every notify call goes to it.
        mLoadMoreAdapter = new LoadMoreAdapter(mAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(1);
        mBlackStylePlayerRv.setAdapter(mLoadMoreAdapter);
        mSnapHelper.attachToRecyclerView(mBlackStylePlayerRv);
        // Registers for login and logout callbacks; onDestroy undoes this.
        User.getInstance().register(this);
    }

    /**
     * Picks the page type from mRefer, starting from BLACKRELATE. Each later match overwrites the
     * earlier ones, and a null or unmatched mRefer keeps BLACKRELATE.
     */
    private void initPage() {
        mPage = Page.BLACKRELATE;
        if(TextUtils.equals(Refer.BLACK_SCHEME_RELATE.getName(), mRefer)) {
            mPage = Page.BLACKRELATE;
        }
        if(TextUtils.equals(Refer.BANNER_LABEL.getName(), mRefer) || TextUtils.equals(Refer.BLACKLABEL.getName(), mRefer)) {
            mPage = Page.BLACKLABEL;
        }
        if(TextUtils.equals(Refer.BANNER_CHANNEL.name(), mRefer) || TextUtils.equals(Refer.BLACKCHANNEL.getName(), mRefer)) {
            mPage = Page.BLACKCHANNEL;
        }
        if(TextUtils.equals(Refer.BANNER_ALBUM.getName(), mRefer)) {
            mPage = Page.BLACKALBUM;
        }
        if(TextUtils.equals(Refer.BANNER_CPVIDEO.getName(), mRefer)) {
            mPage = Page.BANNER_CPVIDEO;
        }
        // Unlike the checks above, these two compare mRefer with Page names rather than Refer
        // names.
        if(TextUtils.equals(Page.BLACKRECOMMEND.getName(), mRefer)) {
            mPage = Page.BLACKRECOMMEND;
        }
        if(TextUtils.equals(Page.PUSH.getName(), mRefer))
            mPage = Page.BLACKPUSH;
    }

    public void getIntentData() {

    }

    @Override
    public void login(UserEntity user) {
        for (Iterator iterator = mMediaEntityList.iterator(); iterator.hasNext(); ) {
            if (iterator.next() instanceof LoginNoticeEntity) {
                iterator.remove();
            }
        }
        mLoadMoreAdapter.notifyDataSetChanged();
        ToastUtil.show(BlackStyleVideoActivity.this, "已为您推荐更有趣的视频");
    }

    @Override
    public void logout() {
    }

    /**
     * Adds a login prompt while the stored counter is below 3. With more than 5 items it goes in
     * at index 4 (for 8 items the old item 4 moves to 5); otherwise it is appended (for 5 items it
     * lands at index 5). No adapter notify happens here.
     */
    protected void dealWithLoginNotice() {
        int num = Preference.instance().getInt(PreferenceItem.PREF_SHOW_BLACK_LOGIN_NOTICE);
        if(num < 3) {
            if(mMediaEntityList.size() > 5) {
                mMediaEntityList.add(4, new LoginNoticeEntity());
            }
            else {
                mMediaEntityList.add(new LoginNoticeEntity());
            }
        }
    }

    protected void initListener() {
        mFeedReporter = new FeedReporter();
        mFeedAdModule = new SmallPlayerAdModel();
        mBlackStylePlayerRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is RecyclerView's idle state and 1 its dragging state. On idle, the
                // first fully visible item becomes current; -1 means no item is fully visible, and
                // then nothing changes.
                if (newState == 0) {//滑动停止
                    int position = mManager.findFirstCompletelyVisibleItemPosition();
                    if (position == -1)
                        return;
                    if (mNowPosition != position) {
                        // mAutoScroll says whether this scroll came from a completed video, so it
                        // is passed as autoNext and then cleared for the next scroll.
                        playNowPosition(position, mAutoScroll, mRefer, "");
                        mAutoScroll = false;
                        // Must run before mNowPosition is updated, because it uses that field to
                        // find the previous item and reset its overlays.
                        resumeOldViewHolder();
                        mNowPosition = position;
                    }
                } else if (newState == 1) {
                    // A drag by the user cancels any pending auto-advance from an ad delay or a
                    // load error, so a queued scroll does not pull the list away from the user.
                    if (mErrorDelayHandler != null) {
                        mErrorDelayHandler.removeCallbacksAndMessages(null);
                    }
                    if (mAdDelayHandler != null) {
                        mAdDelayHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        });

        mViewHolder.setOnViewClickListener(new BlackStylePlayerViewHolder.OnViewClickListener() {
            @Override
            public void onCommentClick(MediaEntity mediaEntity) {
                showCommentFragment(mediaEntity);
            }

            @Override
            public void onMoreClick(MediaEntity mediaEntity) {
                showMoreDialog(1, mediaEntity);
            }

            @Override
            public void onFollowLoginClick() {
                LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), LoginUtil.CLICK_TYPE_FOLLOW);
            }

            @Override
            public void onCollectLoginClick() {
                LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), LoginUtil.CLICK_TYPE_COLLECTION);
            }

            @Override
            public void onPlayClick(int position) {
                smoothScrollToNextPosition(position);
            }
        });
        mAdapter.setViewWindowListener(this);
        mVideoShareListener = new VideoShareListener(this, mPage.getName());
        // Called when an ad fills a slot: the item at the ad's position is replaced only if it is
        // still an AdEntity. The notify is posted to the RecyclerView so it runs outside the
        // current layout or scroll pass, and any exception, such as an index out of range, is
        // swallowed so the ad is just dropped.
        mAdListener = entity -> {
            try {
                if (entity.getPosition() > mMediaEntityList.size()) {
                    return;
                }
                final int position = entity.getPosition();
                if (mMediaEntityList.get(position) instanceof AdEntity) {
                    mMediaEntityList.set(position, entity);
                }
                mBlackStylePlayerRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadMoreAdapter.notifyItemChanged(position);
                    }
                });
            } catch (Exception e) {

            }
        };
    }

    /**
     * Set by the completion callback just before it scrolls to the next item; the scroll listener
     * reads it once and clears it.
     */
    private boolean mAutoScroll = false;
    /**
     * Sent with each play request as param1.
     */
    protected String mChannelId = "";

    /**
     * Creates the ad loader and sets its listener only once, then asks it for ads against the
     * whole feed list; autoNext is passed through unchanged.
     */
    protected void requestAd(boolean autoNext) {
        if (mBlackListAd == null) {
            mBlackListAd = new BlackListAd();
            mBlackListAd.setListener(mAdListener);
        }
        mBlackListAd.request(this, mMediaEntityList, autoNext);
    }

    /**
     * Restores the previous item's cover and common share layout and hides mWechatShareLayout,
     * undoing what playNowPosition and showShareWechatWhenPlaying changed. Nothing happens if that
     * item's view holder is no longer bound.
     */
    private void resumeOldViewHolder() {
        RecyclerView.ViewHolder oldViewHolder = mBlackStylePlayerRv.findViewHolderForAdapterPosition(mNowPosition);
        if (oldViewHolder instanceof BlackStylePlayerViewHolder.InnerViewHolder) {
            BlackStylePlayerViewHolder.InnerViewHolder innerViewHolder = (BlackStylePlayerViewHolder.InnerViewHolder) oldViewHolder;
            innerViewHolder.mContentCoverView.setVisibility(View.VISIBLE);
            innerViewHolder.mCommonShareLayout.setVisibility(View.VISIBLE);
            innerViewHolder.mWechatShareLayout.setVisibility(View.GONE);
        }
    }

    protected void playNowPosition(final int position, boolean autoNext, String refer, String referAction) {
        // Pull-to-refresh is enabled only when the first item is current and the page is not
        // BLACKRELATE.
        if (mPage != Page.BLACKRELATE && position == 0) {
            mPtrFrameLayout.setEnabled(true);
        } else {
            mPtrFrameLayout.setEnabled(false);
        }
        mShowedShareWechat = false;
        RecyclerView.ViewHolder viewHolder = mBlackStylePlayerRv.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof BlackStylePlayerViewHolder.InnerViewHolder) {
            final BlackStylePlayerViewHolder.InnerViewHolder viewHolder1 = (BlackStylePlayerViewHolder.InnerViewHolder) viewHolder;
            // Any earlier player and ad module is destroyed before a new player is built, so only
            // one item plays at a time.
            destroyAllPlayers();
            // Counts prompts and ads before this position so "pos" is the item's place among
            // videos only; for example position 6 with an ad at 2 and a prompt at 4 reports pos 4.
            int nonVideoCount = 0;
            for (int i = 0; i < position; i++) {
                Object obj = mMediaEntityList.get(i);
                if (!(obj instanceof MediaEntity)) {
                    nonVideoCount++;
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("referpage", refer);
            params.put("logid", TextUtils.isEmpty(viewHolder1.mediaEntity.getLog_id()) ? "" : viewHolder1.mediaEntity.getLog_id());
            // An explicit referAction wins; otherwise the action is "auto" for automatic advances
            // and "click" for everything else.
            if (!TextUtils.isEmpty(referAction)) {
                params.put("referaction", referAction);
            } else if (autoNext) {
                params.put("referaction", "auto");
            } else {
                params.put("referaction", "click");
            }
            params.put("param1", mChannelId);
            params.put("pos", position - nonVideoCount + "");

            // The cover stays over the player for 100 ms after the play request, then is hidden.
            mBlackStylePlayerRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder1.mContentCoverView.setVisibility(View.GONE);
                }
            }, 100);
            mPlayerModule = new BlackStylePlayerModule(viewHolder1.mPlayerLayout, viewHolder1.mStubLayout);
            mPlayerModule.setOnCompleteListener(id -> {
                // If a comment fragment is showing, the video ends without any advance, so the
                // list does not scroll away under the open comments.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BlackStyleCommentFragment) {
                        if (fragment != null && fragment.isAdded()) {
                            return;
                        }
                    }
                }
                // Portrait orientation is forced first, then the scroll to the next item is posted
                // so it runs on a later pass of the main thread.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mAutoScroll = true;
                mBlackStylePlayerRv.post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollToNextPosition(mNowPosition + 1);
                    }
                });
            });

            // Called repeatedly while playing, with watchTime in milliseconds: the share prompt
            // after 5000 ms, once per play; history once per id; the related video request from
            // 10000 ms; insertion once more than half the video has been watched.
            mPlayerModule.setPlayTickListener((id, watchTime, duration) -> {
                if (watchTime >= 5000 && !mShowedShareWechat) {
                    showShareWechatWhenPlaying(id, position);
                }
                saveToPlayHistory(id);
                getRelateVideo(id, watchTime);
                showNextMedia(watchTime, duration);
            });

            // A load error waits 2000 ms and then moves to the next item, unless a drag clears the
            // message first.
            mPlayerModule.setOnLoadErrorListener(id -> mErrorDelayHandler.sendEmptyMessageDelayed(0, 2000));

            // The screen is kept on while the new player runs; onPause and
            // onViewDetachedFromWindow release the lock.
            acquireScreenWake();
            mPlayerModule.play(viewHolder1.mediaEntity.getId(), viewHolder1.mediaEntity.getName(), 0, params, PlayerStyleType.SMALL_BLACK, autoNext);
            try {
                // Puts the playing video's log id and id in the list's content description; a
                // failure is only logged under the tag autoTest.
                mBlackStylePlayerRv.setContentDescription(viewHolder1.mediaEntity.getLog_id() + ":" + viewHolder1.mediaEntity.getId());
            } catch (Exception e) {
                Log.d("autoTest", e.toString());
            }
        }
        // An ad item gets no video player; playAd decides whether to move on after a delay.
        if (viewHolder != null && viewHolder instanceof FeedAdViewHolder.InnerViewHolder) {
            playAd((FeedAdViewHolder.InnerViewHolder) viewHolder);
        }
    }

    /**
     * Id of the video last sent to history; ticks repeat many times per second, so saving is
     * skipped while the id is the same.
     */
    private String mCurrentSaveHistoryId = "";

    /**
     * The id is stored before the checks, so a video whose id does not match the item at
     * mNowPosition is not tried again on later ticks. The history database is set up on first use,
     * and every failure is swallowed.
     */
    private void saveToPlayHistory(String id) {
        if (mCurrentSaveHistoryId.equals(id))
            return;
        try {
            this.mCurrentSaveHistoryId = id;
            Object obj = mMediaEntityList.get(mNowPosition);
            if (obj instanceof MediaEntity) {
                MediaEntity entity = (MediaEntity) obj;
                if (!entity.getId().equals(mCurrentSaveHistoryId)) {
                    return;
                }
                if (DB.instance().getVideoHistoryDbSession() == null)
                    DB.instance().init(this);
                DB.instance().getVideoHistoryDbSession().addVideoHistory(entity);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Id of the last video that asked for related videos, so each video asks at most once.
     */
    private String lastRelateId = "";

    /**
     * Asks for related videos once per video id and only after 10000 ms of watching. Only the
     * first result is used, and only when its type is "video" and it carries a video; errors are
     * ignored and an older mNextVideo is kept.
     */
    private void getRelateVideo(String videoId, long watchTime) {
        if (TextUtils.equals(lastRelateId, videoId))
            return;
        if (watchTime < 10000) {
            return;
        }
        lastRelateId = videoId;
        NSubscriber<MoreEntityList> subscriber = new NSubscriber<MoreEntityList>() {
            @Override
            protected void onSuccess(MoreEntityList entities) {
                super.onSuccess(entities);
                if (entities != null && entities.getContents() != null && entities.getContents().size() > 0) {
                    MoreEntityList.MoreEntity entity = entities.getContents().get(0);
                    String type = entity.getType();
                    MediaEntity video = entity.getVideo();
                    if (TextUtils.equals("video", type)) {
                        if (video != null) {
                            mNextVideo = video;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        VideoRest.instance().getMoreVideos(videoId, subscriber);
    }

    /**
     * duration is divided as an integer, so for a 60000 ms video the check passes from watchTime
     * 30001 onward.
     */
    private void showNextMedia(long watchTime, long duration) {
        boolean isHalfWatched = watchTime > duration / 2;
        if (mNextVideo != null && isHalfWatched) {
            // The video is inserted only if it was never inserted before and is not already in the
            // feed; membership uses the list's contains method.
            if (!mInsertedEntities.contains(mNextVideo) && !mMediaEntityList.contains(mNextVideo)) {
                mInsertedEntities.add(mNextVideo);
                mNextVideo.setInserted(1);
                // An insert needs an item after the current one. If that item is an ad the video
                // goes after it, so with mNowPosition 3 and an ad at 4 the video lands at 5.
                if (mMediaEntityList.size() > mNowPosition + 1) {
                    int insertPosition;
                    Object nextObj = mMediaEntityList.get(mNowPosition + 1);
                    if (nextObj != null && nextObj instanceof AdEntity) {
                        insertPosition = mNowPosition + 2;
                    } else {
                        insertPosition = mNowPosition + 1;
                    }
                    mMediaEntityList.add(insertPosition, mNextVideo);
                    mLoadMoreAdapter.notifyItemRangeInserted(insertPosition, 1);
                }
            }
        }
    }

    /**
     * Stops the video player, then, for an ad with no video url that fails the view-type check,
     * schedules a move to the next item after the init info's ad show time in milliseconds, or
     * after 2000 ms when that info is missing or zero.
     */
    private void playAd(FeedAdViewHolder.InnerViewHolder viewHolder) {
        destroyAllPlayers();
        if (viewHolder == null
                || viewHolder.entity == null) {
            return;
        }
        AdEntity entity = viewHolder.entity;
        String url = entity.getVideo();
        if (TextUtils.isEmpty(url)) {
            if (!AdToutiaoView.isToutiaoView(entity)) {
                InitEntity initEntity = InitInfo.getInstance().getInitInfo();
                if (initEntity != null && initEntity.getData().getAd_show_time() != 0) {
                    mAdDelayHandler.sendEmptyMessageDelayed(0, initEntity.getData().getAd_show_time());
                } else {
                    mAdDelayHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        }
    }

    /**
     * The modules are destroyed but the fields keep their references, so later lifecycle calls
     * still reach them.
     */
    private void destroyAllPlayers() {
        if (mPlayerModule != null) {
            mPlayerModule.onDestroy();
        }

        if (mFeedAdModule != null) {
            mFeedAdModule.onDestroy();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any throwable from this setup is only printed, so resuming continues.
            BaiduMockRequest.init(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The wake lock is taken again only when a player exists, matching its release in onPause.
        if (mPlayerModule != null) {
            mPlayerModule.onResume();
            acquireScreenWake();
        }

        if (mFeedAdModule != null) {
            mFeedAdModule.onResume();
        }
        reportPageShow(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerModule != null) {
            mPlayerModule.onPause();
            releaseScreenWake();
        }

        if (mFeedAdModule != null) {
            mFeedAdModule.onPause();
        }
        reportPageShow(false);
    }

    /**
     * Reports a SESSION event with the page and action "0" when shown or "1" when hidden; nothing
     * is sent while mPage is null.
     */
    private void reportPageShow(boolean isShow) {
        if (mPage != null) {
            Map params = new HashMap<>();
            params.put("currentpage", mPage);
            params.put("action", isShow ? "0" : "1");
            ReportUtil.instance().report(ReportUtil.EVENT.SESSION, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        User.getInstance().unRegister(this);
        if (mPlayerModule != null) {
            mPlayerModule.onDestroy();
        }
        if (mAdDelayHandler != null) {
            mAdDelayHandler.removeCallbacksAndMessages(null);
        }
        if (mErrorDelayHandler != null) {
            mErrorDelayHandler.removeCallbacksAndMessages(null);
        }
        if (mInsertedEntities != null) {
            mInsertedEntities.clear();
        }
    }

    /**
     * Scrolls by the item's top offset so it lines up with the top of the list. If that position
     * has no bound view holder, for example past the end of the list, nothing happens, so
     * auto-advance stops at the last item.
     */
    final void smoothScrollToNextPosition(int position) {
        RecyclerView.ViewHolder viewHolder = mBlackStylePlayerRv.findViewHolderForAdapterPosition(position);
        if (viewHolder == null || viewHolder.itemView == null)
            return;
        int top = viewHolder.itemView.getTop();
        mBlackStylePlayerRv.smoothScrollBy(0, top);
    }

    /**
     * Depth-first search returning the first PlayerView that contains the point; a PlayerView that
     * does not contain it is still searched as a ViewGroup.
     */
    private View findDealTouch(View view, int x, int y) {
        if (view instanceof PlayerView) {
            if (isTouchPointInView(view, x, y)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            if (childCount <= 0) return null;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                View target = findDealTouch(child, x, y);
                if (target != null) return target;
            }
        }
        return null;
    }

    /**
     * Uses on-screen position and measured size, and counts points on the edges as inside.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mManager != null) {
            int firstPosition = mManager.findFirstVisibleItemPosition();
            int lastPosition = mManager.findLastVisibleItemPosition();
            if (firstPosition >= 0 && lastPosition >= 0 && firstPosition <= lastPosition) {
                for (int i = firstPosition; i <= lastPosition; i++) {
                    View view = mManager.findViewByPosition(i);
                    View dealTouchView = findDealTouch(view, (int) ev.getX(), (int) ev.getY());
                    if (dealTouchView != null) {
                        WindowUtil.disableSwipeBack(this);
                        return super.dispatchTouchEvent(ev);
                    }
                }
            }
        }
        WindowUtil.enableSwipeBack(this);
        return super.dispatchTouchEvent(ev);
    }

    private void showShareWechatWhenPlaying(String id, int position) {
        // The flag is set before the view holder lookup, so if the holder is missing the prompt is
        // not retried during this play.
        mShowedShareWechat = true;
        final BlackStylePlayerViewHolder.InnerViewHolder holder = (BlackStylePlayerViewHolder.InnerViewHolder) mBlackStylePlayerRv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        // With a single value the animator runs from 0 to 1, so mWechatShareLayout grows from
        // nothing to full size over 400 ms after replacing the common share layout.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();
                holder.mWechatShareLayout.setScaleX(curValue);
                holder.mWechatShareLayout.setScaleY(curValue);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.mWechatShareLayout.setVisibility(View.VISIBLE);
                holder.mCommonShareLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final scale at exactly 1 once the animation ends.
                holder.mWechatShareLayout.setScaleX(1);
                holder.mWechatShareLayout.setScaleY(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.start();
    }

    private void showCommentFragment(MediaEntity mediaEntity) {
        // The comment panel is attached to the first fully visible item; rootView is that item's
        // view.
        final int position = mManager.findFirstCompletelyVisibleItemPosition();
        final View rootView = mManager.findViewByPosition(position);
        final View contentView = rootView.findViewById(R.id.layout_stub);
        int fillHeight = 0;
        // For the last item of mAdapter, the filler view gets a height equal to the item's top
        // offset, giving it room to scroll to the top of the list.
        if (position == mAdapter.getItemCount() - 1) {
            View fillView = rootView.findViewById(R.id.v_fill);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fillView.getLayoutParams();
            fillHeight = rootView.getTop();
            params.height = fillHeight;
            fillView.setLayoutParams(params);
            fillView.setVisibility(View.VISIBLE);
        }
        final int finalFillHeight = fillHeight;

        rootView.post(new Runnable() {
            @Override
            public void run() {
                mBlackStylePlayerRv.smoothScrollToPosition(position);
                int contentHeight = 0;
                if (contentView != null) {
                    int[] location = new int[2];
                    contentView.getLocationInWindow(location);
                    int bottomYPosition = location[1] + contentView.getHeight();
                    Rect rect = new Rect();
                    BlackStyleVideoActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // The container fills the space from the bottom of the item's layout_stub view
                    // to the bottom of the visible frame, plus the filler height.
                    contentHeight = rect.bottom - bottomYPosition + finalFillHeight;
                }
                // Falls back to two thirds of the display height; the division happens first, so
                // 1000 gives 333 * 2 = 666.
                if (contentHeight <= 0) {
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    contentHeight = wm.getDefaultDisplay().getHeight() / 3 * 2;
                }
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mCommentContainer.getLayoutParams();
                contentParams.height = contentHeight;
                mOriginalCommentContainerHeight = contentHeight;
                mCommentContainer.setLayoutParams(contentParams);

                BlackStyleCommentFragment commentFragment = new BlackStyleCommentFragment();
                // When the comments close, the filler of the last item is collapsed again.
                commentFragment.setOnHideListener(new BlackStyleCommentFragment.OnHideListener() {
                    @Override
                    public void onFragmentHide() {
                        if (position == mAdapter.getItemCount() - 1) {
                            View fillView = rootView.findViewById(R.id.v_fill);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fillView.getLayoutParams();
                            params.height = 0;
                            fillView.setLayoutParams(params);
                            fillView.setVisibility(View.GONE);
                        }
                    }
                });
                commentFragment.setActivity(BlackStyleVideoActivity.this);
                commentFragment.setPage(mPage.getName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("media_entity", mediaEntity);
                commentFragment.setArguments(bundle);
                // Each call replaces any earlier comment fragment in the container, and committing
                // while state is saved is allowed, so state-loss checks are skipped.
                getSupportFragmentManager().
                        beginTransaction()
                        .replace(R.id.layout_fragment_container, commentFragment)
                        .show(commentFragment)
                        .commitAllowingStateLoss();
            }
        });

    }

    private void showMoreDialog(final int type, final MediaEntity mediaEntity) {
        // A new fragment is built for every call; type 1 is the only value passed in this code.
        mPlayerMoreFragment = new PlayerMoreFragment();
        mPlayerMoreFragment.setType(type);
        mPlayerMoreFragment.setData(mediaEntity.getId());
        mPlayerMoreFragment.setListener(new PlayerMoreFragment.IListener() {
            @Override
            public void onFollow() {
            }

            @Override
            public void onReport() {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                // One ReportFragment is reused. Its video id is updated on each report, and it is
                // not shown a second time while added.
                if (mReportFragment == null) {
                    mReportFragment = new ReportFragment();
                    mReportFragment.setListener(BlackStyleVideoActivity.this);
                }
                mReportFragment.setVideoId(mediaEntity.getId());
                if (!mReportFragment.isAdded()) {
                    mReportFragment.showNow(getSupportFragmentManager(), "ReportFragment");
                }
            }

            @Override
            public void onCpClaim() {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                ClaimCpActivity.start(BlackStyleVideoActivity.this, getString(R.string.copyright_claim), "copyright_claim.json");
            }

            @Override
            public void onShare(ShareUtil.YLPlateForm channel) {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                mVideoShareListener.setVideoId(mediaEntity.getId());
                ShareUtil.YLPlateForm plateForm = DataUtil.getSharePlatFrom(channel);
                ShareUtil.ShareEntity shareEntity = getShareEntity(mediaEntity, plateForm);
                if (shareEntity == null) {
                    return;
                }
                ShareUtil.getInstance().share(BlackStyleVideoActivity.this, shareEntity, plateForm, mVideoShareListener);
            }

            @Override
            public boolean onDownload() {
                // Needs a current player with play data; a guest is sent to the login dialog after
                // a login-entry report, and the method returns false.
                if (mPlayerModule != null && mPlayerModule.getPlayData() != null) {
                    if (!User.getInstance().isLogined()) {
                        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, mPage.getName(), ReportUtil.LoginBtnPram.DOWNLOAD_VIDEO.getName(), "", "");
                        LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), LoginUtil.CLICK_TYPE_DOWNLOAD);
                        return false;
                    }
                    startDownload(mediaEntity);
                    return true;
                }
                return false;
            }

            @Override
            public void onLike() {

            }

            @Override
            public void onUnInterest() {

            }
        });
        if (!mPlayerMoreFragment.isVisible()) {
            mPlayerMoreFragment.show(getSupportFragmentManager(), "PlayerMoreFragment");
        }
    }

    /**
     * Copies the video's metadata and the selected play from the current play data into a
     * MediaPlayEntity; it returns early when there is no player or no play data.
     */
    private void startDownload(MediaEntity mediaEntity) {
        if (mPlayerModule == null) return;
        PlayData playData = mPlayerModule.getPlayData();
        if (playData == null) return;
        Play play = playData.getSelectedPlay();
        play.getUri();
        MediaPlayEntity downloadEntity = new MediaPlayEntity();
        VideoInfoEntity videoInfoEntity = new VideoInfoEntity();
        videoInfoEntity.setId(mediaEntity.getId());
        videoInfoEntity.setName(mediaEntity.getName());
        videoInfoEntity.setDuration(mediaEntity.getDuration());
        videoInfoEntity.setShare_img(mediaEntity.getShare_img());
        videoInfoEntity.setCp_info(mediaEntity.getCp_info());
        videoInfoEntity.setVv(mediaEntity.getVv());
        downloadEntity.setVideoInfoEntity(videoInfoEntity);
        downloadEntity.setPlay(play);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns null when the video has no name. The platform is added with "&source=", so share
     * urls are expected to already carry a query string.
     */
    private ShareUtil.ShareEntity getShareEntity(MediaEntity mediaEntity, ShareUtil.YLPlateForm channel) {
        if (mediaEntity == null || TextUtils.isEmpty(mediaEntity.getName())) {
            return null;
        }
        ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
        shareEntity.title = mediaEntity.getName();
        shareEntity.shareImg = mediaEntity.getShare_img();
        shareEntity.shareUrl = mediaEntity.getShare_url() + "&source=" + channel.getPlatform();
        shareEntity.desc = getString(R.string.slogan);
        shareEntity.programPath = DataUtil.getShareProgramPath(mediaEntity.getId());
        return shareEntity;
    }

    public FrameLayout getCommentContainer() {
        return mCommentContainer;
    }

    public int getOriginalCommentContainerHeight() {
        return mOriginalCommentContainerHeight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(ListShareEvent event) {
        if (event.what == ListShareEvent.TYPE_BLACK_STYLE) {
            showMoreDialog(1, event.getMediaEntity());
        }
    }

    /**
     * Creates a lock that wakes the screen and keeps it bright, unless one is already held. Errors
     * are ignored so playback does not depend on power service access.
     */
    private void acquireScreenWake() {
        // Returns early while a lock is held, so repeated plays and resumes never replace a lock
        // that is still held.
        if (mWakeLock != null && mWakeLock.isHeld()) return;
        try {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "howto:Wakelock");
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }

        } catch (Exception e) {

        }
    }

    private void releaseScreenWake() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
                // The field is cleared so the next acquire creates a new lock.
                mWakeLock = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FeedAdViewHolder.InnerViewHolder) {
            if (mFeedAdModule != null) {
                mFeedAdModule.reportShow(((FeedAdViewHolder.InnerViewHolder) holder).entity, holder.itemView);
            }
            requestAd(false);
        } else if (holder instanceof BlackStylePlayerViewHolder.InnerViewHolder) {
            MediaEntity currentEntity = ((BlackStylePlayerViewHolder.InnerViewHolder) holder).mediaEntity;
            int index = 0, count = 0;
            int size = mMediaEntityList.size();
            for (int i = 0; i < size; i++) {
                Object obj = mMediaEntityList.get(i);
                if (obj instanceof MediaEntity) {
                    if (((MediaEntity) obj).getId().equals(currentEntity.getId())) {
                        index = i;
                        break;
                    }
                } else {
                    count++;
                }
            }
            // If the id is not found, index stays 0, which passes only when the list has no
            // prompts or ads.
            if (index >= 0 && index >= count) {
                Map<String, String> params = new HashMap<>();
                params.put("videoid", currentEntity.getId());
                params.put("referpage", mRefer);
                if (mPage == Page.BLACKRELATE || mPage == Page.BLACKRECOMMEND) {
                    params.put("pos", (index - count) + "");
                }
                // On BLACKRELATE and BLACKRECOMMEND pages the first item is not reported; every
                // other item is reported on every page.
                if (index != 0 || (mPage != Page.BLACKRELATE && mPage != Page.BLACKRECOMMEND)) {
                    ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_SHOW, params);
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (mPlayerModule != null && holder instanceof BlackStylePlayerViewHolder.InnerViewHolder) {
            BlackStylePlayerViewHolder.InnerViewHolder innerViewHolder = (BlackStylePlayerViewHolder.InnerViewHolder) holder;
            innerViewHolder.mCommonShareLayout.setVisibility(View.VISIBLE);
            innerViewHolder.mWechatShareLayout.setVisibility(View.GONE);
            innerViewHolder.mContentCoverView.setVisibility(View.VISIBLE);
            if (mPlayerModule.checkPlaying(innerViewHolder.mediaEntity.getId())) {
                mPlayerModule.onDestroy();
                releaseScreenWake();
            }
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(FollowEvent event) {
        changeFollowStatus(event.cp, event.isFollow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(RefreshMainEvent event) {
        finish();
    }

    /**
     * Marks every video from the same creator as followed ("1") or not ("0") and refreshes those
     * that are on screen.
     */
    private void changeFollowStatus(CpListEntity.Cp cp, boolean isFollow) {
        if (mMediaEntityList == null || mMediaEntityList.size() <= 0 || cp == null) {
            return;
        }
        int size = mMediaEntityList.size();
        for (int i = 0; i < size; i++) {
            Object entity = mMediaEntityList.get(i);
            if (entity instanceof MediaEntity) {
                MediaEntity mediaEntity = (MediaEntity) entity;
                if (mediaEntity.getCp_info() == null) {
                    continue;
                }
                String cpId = mediaEntity.getCp_info().getCp_id();
                if (cp.getCp_id().equals(cpId)) {
                    mediaEntity.getCp_info().setIs_followed(isFollow ? "1" : "0");
                    changeViewHolder(i, isFollow);
                }
            }
        }
    }

    private void changeViewHolder(int position, boolean isFollow) {
        // Only bound view holders are changed, and each of them shows its own toast, so several
        // visible items from one creator show several toasts.
        RecyclerView.ViewHolder viewHolder = mBlackStylePlayerRv.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof BlackStylePlayerViewHolder.InnerViewHolder) {
            BlackStylePlayerViewHolder.InnerViewHolder innerViewHolder = (BlackStylePlayerViewHolder.InnerViewHolder) viewHolder;
            if (isFollow) {
                ToastUtil.show(R.string.follow_success);
                innerViewHolder.mFollowedTv.setVisibility(View.VISIBLE);
                innerViewHolder.mFollowIv.setVisibility(View.GONE);
            } else {
                ToastUtil.show(R.string.cancel_follow_success);
                innerViewHolder.mFollowedTv.setVisibility(View.GONE);
                innerViewHolder.mFollowIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShow() {

    }

    /**
     * Created on the main thread in onCreate, so both handlers run on the main looper; after
     * advancing, each clears any other queued messages of its own.
     */
    private class AdDelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            smoothScrollToNextPosition(mNowPosition + 1);
            mAdDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    private class ErrorDelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            smoothScrollToNextPosition(mNowPosition + 1);
            mErrorDelayHandler.removeCallbacksAndMessages(null);
        }
    }
}
