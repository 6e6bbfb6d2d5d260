/*
 * Runs the video playback page: a PlayerModule in the top container, and below it a list with a
 * header (video info, creator, tags, album episode strip), related-video rows and comment rows.
 * onCreate reads the intent and prepares the player. When the enter transition ends, it builds the
 * list, panel, download binding and listeners, then requests the play URL, video info and related
 * videos. Comments load only after related videos succeed and arrive as CommentListEvent. The next
 * video either swaps in a PlayerModule preloaded in onCompletion or restarts the page through
 * start and onNewIntent. Comment rows always form the tail of the adapter data, which
 * getCommentTitlePos relies on.
 */
package com.draralio.tech.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.app.adapter.recycler.adapter.VideoPlayAdapter;
import com.draralio.tech.app.adapter.recycler.entity.CommentItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.CommentTitleItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.MediaItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.RelateAdItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.RelateMoreItemEntity;
import com.draralio.tech.app.adapter.viewholder.AlbumViewHolder;
import com.draralio.tech.app.data.AlbumMoreMediaModel;
import com.draralio.tech.app.data.CommentListDataModel;
import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.tech.app.eventbus.CheckPermissionEvent;
import com.draralio.tech.app.eventbus.CommentDetailChangeEvent;
import com.draralio.tech.app.eventbus.CommentListEvent;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.eventbus.RefreshMainEvent;
import com.draralio.tech.app.fragment.AlbumMoreFragment;
import com.draralio.tech.app.fragment.CommentDetailFragment;
import com.draralio.tech.app.fragment.PlayerMoreFragment;
import com.draralio.tech.app.fragment.ReportFragment;
import com.draralio.tech.app.rest.comment.CommentRest;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.app.transation.EasyTransition;
import com.draralio.tech.app.transation.EasyTransitionOptions;
import com.draralio.tech.app.utils.CommentReporter;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.ViewReporter;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.utils.listener.CommentListener;
import com.draralio.tech.app.utils.listener.MultiViewWindowListener;
import com.draralio.tech.app.utils.listener.VideoShareListener;
import com.draralio.tech.app.widget.CommentInputPanel;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.CustomLoadMoreView;
import com.draralio.tech.app.widget.KeyboardLayout;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.PlayerScrollTipView;
import com.draralio.tech.app.widget.SmoothMoveRecyclerView;
import com.draralio.tech.app.widget.TryCatchLinearLayoutManager;
import com.draralio.tech.app.widget.module.CpInfoModule;
import com.draralio.tech.app.widget.module.PlayerModule;
import com.draralio.tech.app.widget.module.VideoInfoModule;
import com.draralio.tech.app.widget.module.VideoInterestTagModule;
import com.draralio.tech.common.net.FSNetMonitor;
import com.draralio.tech.common.net.FSNetObserver;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.common.util.FSMediaScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.download.DownloadManager;
import com.draralio.tech.download.DownloadService;
import com.draralio.tech.download.util.LogUtil;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.report.Reporter;
import com.draralio.tech.player.util.PlayerCache;
import com.draralio.tech.player.util.PlayerHelper;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.LongVideoAlbumEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.entity.media.MediaPlayEntity;
import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Player, report, download, list attach/detach and login-prompt callbacks are all implemented
 * here, so the player modules, header modules and fragments reach back into this one activity
 * instead of holding their own state.
 */
public class VideoActivity extends BaseActivity implements ReportFragment.Listener, PlayerModule.PlayerModuleListener, VideoInfoModule.OnDownloadListener, MultiViewWindowListener, LoginUtil.OnShowLoginDialogListener {

    private final static String TAG = "VideoActivity";
    /**
     * With more than 8 related videos, the first 7 are plain rows and the 8th becomes an
     * expandable row holding the rest as sub items. For example, 12 results give rows for indices
     * 0 to 6, an expandable row for index 7 carrying indices 8 to 11, then a "more" toggle row.
     */
    private static final int RELATE_VIDEO_SHOW_NUM = 8;
    private MediaEntity mMediaEntity;
    private String mVideoId;
    private String mVideoName;
    private String mPageSource;
    private String mReferAction;
    private String mPushId;
    private String mPushType;
    private VideoInfoEntity mVideoInfoEntity;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Id last written to the database history; saveToPlayHistory returns early when asked to save
     * the same id again, so repeated video-info responses for one video add one entry.
     */
    private String mCurrentSaveHistoryId = "";

    private ViewGroup mPlayerContainer;
    private PlayerModule mPlayerModule;
    /**
     * Second player created in onCompletion for the upcoming video. playAlbumNext and
     * playRelativeNext swap it in as mPlayerModule only when its video id matches the requested
     * next id, and set this field back to null after the swap.
     */
    private PlayerModule mNextPlayerModule;
    private SmoothMoveRecyclerView mRecyclerView;
    private TextView mRelatedVideoHint;
    private ReportFragment mReportFragment;
    private CommentInputPanel mInputPanel;
    private CommentReporter mCommentReporter;
    private VideoPlayAdapter mAdapter;
    private FSNetObserver mFSNetObserver;
    private ViewReporter mViewReporter;
    private VideoInfoModule mVideoInfoModule;
    private CpInfoModule mCpInfoModule;
    private VideoInterestTagModule mInterestTagModule;
    private PlayerScrollTipView mPlayerScrollerTip;
    /**
     * Total comment count shown in the input panel and the comment title row; updateCommentNum
     * treats 0 as a reset and any other value as a delta.
     */
    private int mCommentNum = 0;
    /**
     * Holds the comment entities currently shown as rows. Its size must equal the number of
     * comment rows at the end of the adapter data, because getCommentTitlePos subtracts it from
     * the data size to locate the title row.
     */
    private List<VideoCommentEntity> mCommentList;
    private CommentDetailFragment mCommentDetailFragment;
    private LoadingView mLoadingView;
    private DownloadManager mDownloadManager;
    private boolean mFromComment;
    private PlayerMoreFragment mPlayerMoreFragment;
    private CommentListDataModel mCommentModel;
    private VideoShareListener mVideoShareListener;
    private View mVideoInfoLayout;
    private View mCpInfoLayout;
    /**
     * Kept so requestRelateVideo can unsubscribe a pending request before starting another,
     * leaving only the latest response to fill the list.
     */
    private NSubscriber<MediaListEntity> mRelateVideoSubscriber;

    private NSubscriber<VideoInfoEntity> mVideoInfoSubscriber;

    private RelativeLayout mAlbumLayout;
    private TextView mAlbumTitleTv;
    private TextView mAlbumMoreTv;
    private RecyclerView mAlbumRv;
    private MultiAdapter mAlbumAdapter;
    /**
     * Episodes of the first album page, bound directly as the strip adapter's data. Index j here
     * is the same episode as index j in mAllAlbumList, since page 1 is added to both lists and
     * later pages only to mAllAlbumList.
     */
    private List<LongVideoAlbumEntity.AlbumEpisode> mFirstAlbumList;
    /**
     * Every album page loaded so far, in order. It is used for next-episode selection, the
     * more-episodes panel and shouldShowLongVideo.
     */
    private List<LongVideoAlbumEntity.AlbumEpisode> mAllAlbumList;
    private AlbumMoreFragment mAlbumMoreFragment;
    private AlbumMoreMediaModel mAlbumMoreMediaModel;
    private NSubscriber<LongVideoAlbumEntity> mAlbumSubscriber;
    private LinearLayoutManager mAlbumManager;
    private String mAlbumNameStr;
    private String mAlbumCountStr;

    /**
     * Data index of the related-video ad row, or -1 when none was placed. The expand/collapse
     * handler shifts the expandable row's position by one when an ad row sits at this index.
     */
    private int adPosition = -1;
    private MediaItemEntity mExpandMediaItem;
    /**
     * Data index of the expandable related-video row: 7 when RELATE_VIDEO_SHOW_NUM is 8.
     */
    private final int mExpandPos = RELATE_VIDEO_SHOW_NUM - 1;
    /**
     * Static, so shared by all instances. Only the transition overload of start checks it. The
     * enter animation's end callback and onDestroy clear it.
     */
    private static boolean mLock = false;//防止转场期间重复进入页面
    /**
     * Position of this video in the list it was opened from, or -1 when the intent had no
     * "video_pos" extra; sent as "pos" in the report from onNewIntent.
     */
    private int mIndex;

    /**
     * Copies each source entry into the intent as a String, with null values becoming "", so
     * initData reads them with getStringExtra. For example, video_pos 3 passed as an Integer
     * arrives as "3" and is parsed back by Integer.valueOf.
     */
    public static void start(Context context, MediaEntity mediaEntity, Map<String, Object> source) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video", mediaEntity);
        if (source != null) {
            Iterator<String> iterator = source.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object o = source.get(key);
                intent.putExtra(key, o == null ? "" : o.toString());
            }
        }
        context.startActivity(intent);
    }

    /**
     * SDK 的入口(网页桥 JsBridge): 按视频 id 打开播放页
     */
    public static void start(Context context, String videoId) {
        // Only the id is set; name, still image and log id stay unset until the video-info
        // response fills them in requestVideoInfo.
        MediaEntity mediaEntity = new MediaEntity();
        mediaEntity.setId(videoId);
        start(context, mediaEntity, null);
    }

    /**
     * SDK 的入口(信息流卡片 FeedItemHolder): 按 SDK 的视频打开播放页
     */
    public static void start(Context context, com.draralio.sdk.data.entity.MediaInfo mediaInfo) {
        // Hands the SDK item to FeedConfig.jump; this overload does not build an intent of its
        // own.
        com.draralio.sdk.ui.configs.FeedConfig.jump(context, mediaInfo);
    }

    public static void start(Activity activity, MediaEntity mediaEntity, View view, Map<String, Object> source) {
        // A second call during a running transition is dropped, so fast repeated taps open the
        // page once.
        if (mLock) return;
        mLock = true;
        EasyTransitionOptions options = EasyTransitionOptions.makeTransitionOptions(activity, view);
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("video", mediaEntity);
        if (source != null) {
            Iterator<String> iterator = source.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object o = source.get(key);
                intent.putExtra(key, o == null ? "" : o.toString());
            }
        }
        // Shared-element transition start from the given view; the page side runs
        // EasyTransition.enter in onCreate to play the matching animation.
        EasyTransition.startActivity(intent, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window flag is applied before setContentView so the layout is measured
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        FSMediaScreen.init(this);
        mPage = Page.VPLAYPAGE;
        // Swipe-back starts from the leftmost 20% of the screen width; initPlayerListener turns it
        // off while the player is full screen.
        SwipeBackHelper.getCurrentPage(VideoActivity.this).setSwipeBackEnable(true).setSwipeEdgePercent(0.2f);
        // initData may call finish() on a missing id, so the isFinishing check below must follow
        // it before anything touches the player.
        initData(getIntent());
        if (isFinishing()) {
            return;
        }
        // The player is created and given its data before the transition, but its play info is
        // requested only in getData after the animation ends.
        initVideo();
        // Everything that builds the list, panel and listeners waits for the 300 ms enter
        // animation to end. Until then mAdapter, mInputPanel and the header modules are null,
        // which is why resetViews and onNewIntent check them.
        EasyTransition.enter(this, 300, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                initOtherViews();
                bindDownloadService();
                initListener();
                getData();
                // Releases the static transition guard only once this page is fully set up.
                mLock = false;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // resetViews runs before initData because it clears the old comment rows using the old
        // mCommentList. initData replaces that list, and doing it first would leave
        // getCommentTitlePos pairing an empty list with a full adapter.
        resetViews();
        initData(intent);
        if (isFinishing()) {
            return;
        }
        // Clears the episode lists so requestVideoInfo loads the album again for the new video
        // instead of returning early on a non-empty strip.
        resetLongVideo();
        if (mPlayerModule != null) {
            mPlayerModule.reset();
            mPlayerModule.setRefer(mPageSource, mReferAction);
        }

        // This report map carries no push keys, unlike the one in initVideo; "pos" is added only
        // when the new intent carried video_pos.
        HashMap<String, String> map = new HashMap<>();
        map.put("videoid", mVideoId);
        map.put("referpage", mPageSource);
        map.put("referaction", mReferAction);
        map.put("logid", mMediaEntity.getLog_id());
        if (mIndex >= 0) {
            map.put("pos", mIndex + "");
        }
        if (mPlayerModule != null) {
            mPlayerModule.report(map);
            mPlayerModule.setData(mVideoId, mVideoName, mMediaEntity.getStill(), mMediaEntity.getLog_id());
        }
        // Before the enter animation ends the list does not exist yet; its end loads this video.
        if (mAdapter != null) getData();
    }

    /**
     * The bound flag is set right after bindService. mDownloadManager stays null until
     * onServiceConnected runs, and startDownload does nothing while it is null.
     */
    private void bindDownloadService() {
        Intent serviceIntent = new Intent(this, DownloadService.class);
        bindService(serviceIntent, mDownloadConnection, BIND_AUTO_CREATE);
        mDownloadBound = true;
    }

    private boolean mDownloadBound;

    private ServiceConnection mDownloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.MyBinder binder = ((DownloadService.MyBinder) service);
            mDownloadManager = binder.getDownloadManager();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 解析Intent
     *
     * @param intent
     */
    private void initData(Intent intent) {
        mMediaEntity = (MediaEntity) intent.getSerializableExtra("video");
        // Without an id there is nothing to play. finish() is called, and the callers stop when
        // they see the activity finishing.
        if (mMediaEntity == null || TextUtils.isEmpty(mMediaEntity.getId())) {
            ToastUtil.show(VideoActivity.this, R.string.param_illegal);
            finish();
            return;
        }
        mVideoId = mMediaEntity.getId();
        mVideoName = mMediaEntity.getName();
        mPageSource = intent.getStringExtra("refer_source");
        mFromComment = intent.getBooleanExtra("from_comment", false);

        // Arriving from any page other than the play page clears the in-memory history first.
        // Within the play page the current video is appended, so the memory list records the chain
        // watched inside this page.
        if (!TextUtils.isEmpty(mPageSource) && !TextUtils.equals(Page.VPLAYPAGE.getName(), mPageSource)) {
            DataUtil.clearMemoryHistory();
        }
        DataUtil.saveHistoryInMemory(mMediaEntity);
        mReferAction = intent.getStringExtra("refer_action");
        // A missing refer action defaults to "click" for the player report.
        if(TextUtils.isEmpty(mReferAction)){
            mReferAction = "click";
        }

        mPushId = intent.getStringExtra("push_id");
        mPushType = intent.getStringExtra("push_type");
        // start writes video_pos from a number via toString, so the text parsed here is numeric;
        // its absence yields -1.
        String video_pos = intent.getStringExtra("video_pos");
        if (video_pos == null){
            mIndex = -1;
        }else {
            mIndex = Integer.valueOf(video_pos);
        }
        //评论数据初始化
        mCommentModel = new CommentListDataModel(mVideoId, 10, TAG);
        mCommentModel.setPage(Page.VPLAYPAGE.getName());
        // Replaced on every initData call, so onNewIntent starts with an empty list after
        // resetCommentView has cleared the old one.
        mCommentList = Collections.synchronizedList(new ArrayList<VideoCommentEntity>());
        mCommentReporter = new CommentReporter(mPage.getName(), mVideoId);
    }

    private void initOtherViews() {
        initRecycler();
        initPanel();
        mPlayerScrollerTip = findViewById(R.id.layout_tip_view);
    }

    /**
     * The report map includes pushid and pushtype only when the intent supplied them. setData
     * hands over id, name, still and log id; play URLs are fetched later by getData.
     */
    private void initVideo() {
        mPlayerModule = new PlayerModule();
        mPlayerContainer = findViewById(R.id.layout_content);
        mPlayerModule.setRefer(mPageSource, mReferAction);
        mPlayerModule.init(mPlayerContainer);
        HashMap<String, String> map = new HashMap<>();
        map.put("videoid", mVideoId);
        map.put("referpage", mPageSource);
        map.put("referaction", mReferAction);
        map.put("logid", mMediaEntity.getLog_id());
        if (!TextUtils.isEmpty(mPushId)) {
            map.put("pushid", mPushId);
        }
        if (!TextUtils.isEmpty(mPushType)) {
            map.put("pushtype", mPushType);
        }
        mPlayerModule.report(map);
        mPlayerModule.setData(mVideoId, mVideoName, mMediaEntity.getStill(), mMediaEntity.getLog_id());
    }

    /**
     * The loading view stays up until showRelateVideo dismisses it, or turns into the no-network
     * state on a related-video error. The header modules must exist before getHeaderView, which
     * initialises them on the header views.
     */
    private void initRecycler() {
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.show();
        //赋值给 module
        mVideoInfoModule = new VideoInfoModule();
        mCpInfoModule = new CpInfoModule();
        mInterestTagModule = new VideoInterestTagModule();
        mCpInfoModule.setOnShowLoginDialogListener(this);
        mVideoInfoModule.setOnShowLoginDialogListener(this);

        mAdapter = new VideoPlayAdapter(Collections.synchronizedList(new ArrayList<MultiItemEntity>()));
        mAdapter.setPage(mPage.getName());
        View header = getHeaderView();
        mAdapter.addHeaderView(header);
        CustomLoadMoreView loadMoreView = new CustomLoadMoreView();
        // The fail view doubles as the empty-comment footer: showCommentEmpty and showCommentFail
        // both call loadMoreFail.
        loadMoreView.setFailViewId(R.id.load_more_comment_empty);
        mAdapter.setLoadMoreView(loadMoreView);
        mRecyclerView = findViewById(R.id.recycler);
        TryCatchLinearLayoutManager layoutManager = new TryCatchLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initPanel() {
        mInputPanel = findViewById(R.id.input_panel);
        mInputPanel.setType("like_comment_share_collect");
        mInputPanel.setOnShowLoginDialogListener(this);
        mInputPanel.setReport(Page.VPLAYPAGE, mVideoId);
        mInputPanel.setKeyboardLayout((KeyboardLayout) findViewById(R.id.layout_keyboard));
    }

    /**
     * mFirstAlbumList is handed to the strip adapter as its list, so later code fills that same
     * list and calls notifyDataSetChanged instead of giving the adapter new data. The horizontal
     * layout manager is kept for scrollPlayingItemToTop.
     */
    private View getHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.layout_player_header, mRecyclerView, false);
        mVideoInfoLayout = header.findViewById(R.id.layout_videoinfo);
        mCpInfoLayout = header.findViewById(R.id.layout_cpinfo);
        ViewGroup interestTagLayout = header.findViewById(R.id.layout_interest_tag);
        mVideoInfoModule.init(mVideoInfoLayout);
        mCpInfoModule.init(mCpInfoLayout);
        mInterestTagModule.init(interestTagLayout);
        mRelatedVideoHint = header.findViewById(R.id.tv_player_relate_hint);
        mAlbumLayout = header.findViewById(R.id.layout_album);
        mAlbumMoreTv = header.findViewById(R.id.tv_album_more);
        mAlbumTitleTv = header.findViewById(R.id.tv_album_title);
        mAlbumAdapter = new MultiAdapter();
        AlbumViewHolder holder = new AlbumViewHolder();
        mFirstAlbumList = new ArrayList<>();
        mAllAlbumList = new ArrayList<>();
        mAlbumAdapter.register(holder);
        mAlbumAdapter.set(mFirstAlbumList);
        mAlbumRv = header.findViewById(R.id.rv_album);
        mAlbumManager = new LinearLayoutManager(this);
        mAlbumManager.setOrientation(RecyclerView.HORIZONTAL);
        mAlbumRv.setLayoutManager(mAlbumManager);
        mAlbumRv.setAdapter(mAlbumAdapter);
        return header;
    }

    private void initListener() {
        // Strip holders are recycled while scrolling. Attach reapplies the highlight for the
        // episode marked playing, and detach clears it so a reused holder does not show a stale
        // highlight.
        mAlbumAdapter.setViewWindowListener(new MultiAdapter.OnViewWindowListener() {
            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                if (holder instanceof AlbumViewHolder.InnerViewHolder) {
                    AlbumViewHolder.InnerViewHolder innerViewHolder = (AlbumViewHolder.InnerViewHolder) holder;
                    if (innerViewHolder.mAlbumEpisode.isPlaying()) {
                        innerViewHolder.setPlayingStatus(true);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
                if (holder instanceof AlbumViewHolder.InnerViewHolder) {
                    AlbumViewHolder.InnerViewHolder innerViewHolder = (AlbumViewHolder.InnerViewHolder) holder;
                    innerViewHolder.setPlayingStatus(false);
                }
            }
        });
        // Retry reloads info, related videos and comments but not the play URL, which the player
        // fetched separately.
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show();
            requestVideoData();
        });
        // Only the current module gets listeners here; onCompletion wires the preloaded module the
        // same way.
        initPlayerListener(mPlayerModule);
        mViewReporter = new ViewReporter();
        mVideoInfoModule.initListener();
        mCpInfoModule.initListener();

        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnViewWindowListener(this);
        //长视频列表点击
        mAlbumAdapter.setOnItemClickListener((view, holder, position) -> {
            if (position >= 0 && position < mFirstAlbumList.size()) {
                boolean playing = mFirstAlbumList.get(position).isPlaying();
                if (playing) return;
            }
            LongVideoAlbumEntity.AlbumEpisode episode = mFirstAlbumList.get(position);
            PlayData playData = new PlayData(null);
            playData.setNextVideoId(episode.getId());
            playData.setNextVideoName(episode.getName());
            playAlbumNext(playData);
            // Strip index and mAllAlbumList index coincide for the first page, so this highlights
            // the same episode playAlbumNext marks.
            setAlbumViewHolderStatus(position, false);
        });
        //评论加载更多
        mAdapter.setOnLoadMoreListener(() -> {
            if (mCommentModel.getListPageInfo().hasMore()) {
                queryNextPage();
            } else {
                if (isCommentEmpty()) {
                    showCommentEmpty();
                } else {
                    showCommentEnd();
                }
            }
        }, mRecyclerView);
        // Item types follow the adapter: 1 related video, 2 expand/collapse toggle, 3 ad, 4
        // comment. position is a data index, without the header.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (FSString.isListEmpty(adapter.getData())) return;
            MultiItemEntity item = (MultiItemEntity) adapter.getData().get(position);
            switch (item.getItemType()) {
                case 1://点击相关视频
                    MediaItemEntity bean = (MediaItemEntity) item;
                    VideoPlayAdapter videoPlayAdapter = (VideoPlayAdapter) adapter;
                    // Counts non-video rows before the tapped one so video_pos is the index among
                    // video rows. For example, tapping data index 5 with an ad row at index 2
                    // gives expandCount 1 and video_pos 4.
                    int expandCount = 0;
                    //统计前面非视频条目的数量
                    for (int i = 0; i < position; i++) {
                        int itemType = videoPlayAdapter.getData().get(i).getItemType();
                        if (itemType != 1) {
                            expandCount++;
                        }
                    }
                    Reporter.instance().buffer(new PlayData(mVideoId), true, 3, null);
                    // Pushing the current play data lets playRelativePre pop back to this video
                    // later.
                    PlayerCache.addData(mPlayerModule.getPlayData());
                    HashMap<String, Object> source = new HashMap<>();
                    source.put("refer_source", Page.VPLAYPAGE.getName());
                    source.put("video_pos", (position - expandCount));
                    // Started without a transition, so it is handled by onNewIntent or a new
                    // instance.
                    VideoActivity.start(VideoActivity.this, bean.getMediaEntity(), source);
                    break;
                case 2://点击相关视频展开折叠
                    // Null when 8 or fewer related videos were returned, in which case no toggle
                    // row exists.
                    if (mExpandMediaItem == null) return;
                    ReportUtil.instance().reportAction("relate_view_more", Page.VPLAYPAGE.getName(), null, null, null);
                    RelateMoreItemEntity relateMoreItemEntity = (RelateMoreItemEntity) item;
                    boolean isAdExpand = false;
                    // If the row at adPosition is an ad, the expandable row sits one index further
                    // down.
                    if (adPosition >= 0) {
                        isAdExpand = mAdapter.getData().get(adPosition) instanceof RelateAdItemEntity;//广告是否展开
                    }
                    if (mExpandMediaItem.isExpanded()) {
                        relateMoreItemEntity.setTitle(getString(R.string.expand_more));
                        relateMoreItemEntity.setExpand(false);
                        mAdapter.setData(position, relateMoreItemEntity);
                        if (isAdExpand) {
                            // Positions passed to expand and collapse are adapter positions:
                            // header count plus data index. With one header and no ad, the
                            // expandable row is data index 7 and adapter position 8.
                            mAdapter.collapse(mAdapter.getHeaderLayoutCount() + mExpandPos + 1, false);
                        } else {
                            mAdapter.collapse(mAdapter.getHeaderLayoutCount() + mExpandPos, false);
                        }
                        // After collapsing, the list moves to the toggle row so the user is not
                        // left far below the shortened list.
                        mRecyclerView.post(() -> mRecyclerView.moveToPos(mAdapter.getData().indexOf(relateMoreItemEntity) + mAdapter.getHeaderLayoutCount()));
                    } else {
                        relateMoreItemEntity.setTitle(getString(R.string.collapse_more));
                        relateMoreItemEntity.setExpand(true);
                        mAdapter.setData(position, relateMoreItemEntity);
                        if (isAdExpand) {
                            mAdapter.expand(mAdapter.getHeaderLayoutCount() + mExpandPos + 1, false);
                        } else {
                            mAdapter.expand(mAdapter.getHeaderLayoutCount() + mExpandPos, false);
                        }
                    }

                    break;
                case 3://点击广告不做反应
                    break;
                case 4://点击评论跳转到评论详情页面(子评论都传)
                    CommentItemEntity commentItemEntity = (CommentItemEntity) item;
                    // Opens the detail without reply mode. The data position travels in the event
                    // so the detail's change event can update this row.
                    showCommentDetail(commentItemEntity.getVideoCommentEntity(), false, position);
                    break;
            }
        });
        mAdapter.setCommentListener(new CommentListener() {
            //给评论 like
            @Override
            public void onLike(VideoCommentEntity videoCommentEntity, int position) {
                if (!User.getInstance().isLogined()) {

                    ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, Page.VPLAYPAGE.getName(),
                            ReportUtil.LoginBtnPram.LIKE_COMMENT.getName(), "", "");
                    LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), LoginUtil.CLICK_TYPE_COMMENT);
                    return;
                }
                // A comment already liked is ignored, so repeated taps send no second request.
                if (videoCommentEntity.isLike()) return;
                CommentRest.instance().likeComment(mVideoId, videoCommentEntity.getComment_id(), addNSubscriber(new NSubscriber<BaseEntity>(VideoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(BaseEntity videoEntity) {
                        super.onSuccess(videoEntity);
                        // The row is re-read at the captured position on success. It is updated
                        // only if that row is still a comment; the new count is the tapped
                        // entity's count plus one.
                        MultiItemEntity multiItemEntity = mAdapter.getData().get(position);
                        if (multiItemEntity instanceof CommentItemEntity) {
                            CommentItemEntity commentItemEntity = (CommentItemEntity) multiItemEntity;
                            commentItemEntity.getVideoCommentEntity().setIs_like(1);
                            commentItemEntity.getVideoCommentEntity().setLike_num(videoCommentEntity.getLike_num() + 1);
                            mAdapter.setData(position, commentItemEntity);
                        }

                    }
                }));
            }

            @Override
            public void onUserDetail(VideoCommentEntity videoCommentEntity) {
                TopicPersonalHomePageActivity.start(VideoActivity.this, videoCommentEntity.getUser_id());
            }

            @Override
            public void onReply(VideoCommentEntity videoCommentEntity, int position) {
                showCommentDetail(videoCommentEntity, true, position);
            }

            @Override
            public void onAllReply(VideoCommentEntity videoCommentEntity, int position) {
                showCommentDetail(videoCommentEntity, false, position);
            }

            @Override
            public void onDel(VideoCommentEntity videoCommentEntity, int position) {
                showDelDialog(videoCommentEntity, position);
            }
        });
        mInputPanel.setPanelListener(new CommentInputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String content) {
                // Empty input is refused with a toast before any request is built.
                if (TextUtils.isEmpty(content)){
                    ToastUtil.show(VideoActivity.this,getString(R.string.comment_no_empty));
                    return;
                }
                NSubscriber<AddCommentEntity> subscriber = addNSubscriber(new NSubscriber<AddCommentEntity>(VideoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(VideoActivity.this, getString(R.string.send_comment_fail));
                    }

                    @Override
                    protected void onSuccess(AddCommentEntity commentEntity) {
                        super.onSuccess(commentEntity);
                        // The server's comment entity is inserted under the title by onAddComment.
                        onAddComment(commentEntity.getData());
                    }
                });
                subscriber.setErrorText(getString(R.string.send_comment_fail));
                CommentRest.instance().addComment(mVideoId, content, 1, "0", 1, subscriber);
            }

            @Override
            public void onComment() {
                // Layout position 0 of the first visible child means the header is at the top; the
                // panel then jumps to the comment title (data index plus header count), otherwise
                // it returns to the top.
                int firstVisiblePosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
                // 列表在顶部时滑到评论标题，否则回到顶部
                if (firstVisiblePosition == 0){
                    mRecyclerView.smoothToPos(getCommentTitlePos() + mAdapter.getHeaderLayoutCount());
                } else {
                    mRecyclerView.smoothToPos(0);
                }
            }

            @Override
            public void onCollect() {
                mVideoInfoModule.collectVideo(mInputPanel.getIvCollect());
            }

            @Override
            public void onShare() {
                showMoreDialog(1);
            }

            @Override
            public void onLike(ImageView ivLike) {
                mVideoInfoModule.praiseVideo(ivLike);
            }
        });

        // One share listener is shared by the creator module and both share paths below; its video
        // id is refreshed before each share.
        mVideoShareListener = new VideoShareListener(this, Page.VPLAYPAGE.getName());
        mVideoShareListener.setVideoId(mVideoId);
        mCpInfoModule.setVideoShareListener(mVideoShareListener);
        //更多选集
        mAlbumMoreTv.setOnClickListener(v -> showAlbumMoreFragment());
    }

    /**
     * A new model is created per call. Its handler runs once per loaded page, whether page 1 from
     * queryFirstPage or later pages requested through the model.
     */
    private void getLongVideoAlbumList(String mediaId, String videoId) {
        mAlbumMoreMediaModel = new AlbumMoreMediaModel(this, mediaId, videoId);
        mAlbumMoreMediaModel.setPageListDataHandler((pageInfo, extraInfo) -> {
            // An empty page leaves the album layout hidden and changes no list.
            if (pageInfo == null || (pageInfo.getDataPageList() == null || pageInfo.getDataPageList().size() <= 0)) {
                return;
            }
            mAlbumLayout.setVisibility(View.VISIBLE);
            if (extraInfo.getExtraData() != null && extraInfo.getExtraData() instanceof LongVideoAlbumEntity.AlbumMediaInfo) {
                if (pageInfo.getPage() == 1) {
                    LongVideoAlbumEntity.AlbumMediaInfo mediaInfo = (LongVideoAlbumEntity.AlbumMediaInfo) extraInfo.getExtraData();
                    mAlbumNameStr = mediaInfo.getName();
                    mAlbumCountStr = mediaInfo.getEpisode_num();
                    // Page 1 carries the album name and episode count used by the header and the
                    // more-episodes panel.
                    mAlbumMoreTv.setText(String.format("共%s集 >", mAlbumCountStr));
                    mAlbumTitleTv.setText(mAlbumNameStr);
                }
            }
            if (pageInfo.getPage() == 1) {
                mFirstAlbumList.addAll(pageInfo.getDataPageList());
                mAlbumAdapter.notifyDataSetChanged();
            }
            // Checked before this page is appended, so "last" means the last episode loaded so
            // far. For example, if page 1 holds episodes 1 to 20 and episode 20 is playing, the
            // first episode of page 2 becomes the player's next video.
            if (pageInfo.getPage() != 1 && mVideoId.equals(mAllAlbumList.get(mAllAlbumList.size() - 1).getId())) {
                setAlbumNextVideo(mPlayerModule, pageInfo.getDataPageList().get(0));
            }
            mAllAlbumList.addAll(pageInfo.getDataPageList());
            //更多选集页面可见时刷新
            if (mAlbumMoreFragment != null && mAlbumMoreFragment.isVisible()) {
                mAlbumMoreFragment.notifyDataSetChanged(pageInfo.hasMore());
            }

            // On page 1 the current episode is highlighted and the following strip episode, if
            // any, becomes the next video. When the current one is the last of page 1, the check
            // above supplies the next video once page 2 arrives.
            if (pageInfo.getPage() == 1 && mFirstAlbumList.size() > 0) {
                for (int i = 0; i < mFirstAlbumList.size(); i++) {
                    if (mFirstAlbumList.get(i).getId().equals(mVideoId)) {
                        setAlbumViewHolderStatus(i, false);
                        if (i < mFirstAlbumList.size() - 1) {
                            setAlbumNextVideo(mPlayerModule, mFirstAlbumList.get(i + 1));
                        }
                        break;
                    }
                }
            }
        });
        mAlbumMoreMediaModel.queryFirstPage();
    }

    private void onAddComment(final CommentEntity data) {
        updateCommentNum(1);
        // Tested before the new comment is added to mCommentList, so a first comment switches the
        // footer from empty to end.
        if (isCommentEmpty()) showCommentEnd();
        data.setMine(true);
        final VideoCommentEntity videoCommentEntity = VideoCommentEntity.contain(data);
        videoCommentEntity.setVideoId(mVideoId);
        int commentTitlePos = getCommentTitlePos();
        // The row goes directly after the title. mCommentList gets the entity at its end, which
        // keeps both counts equal; getCommentTitlePos only compares sizes, and deletion removes
        // the entity by reference.
        mAdapter.addData(commentTitlePos + 1, new CommentItemEntity(videoCommentEntity));
        mRecyclerView.smoothToPos(commentTitlePos + mAdapter.getHeaderLayoutCount());
        mCommentList.add(videoCommentEntity);
    }

    /**
     * Entity and row are removed together so getCommentTitlePos stays correct. When the last
     * comment goes, showCommentEmpty resets the count to 0 instead of decrementing.
     */
    private void onDelComment(final VideoCommentEntity videoComment, int position) {
        mCommentList.remove(videoComment);
        mAdapter.remove(position);
        if (isCommentEmpty()) {
            showCommentEmpty();
        } else {
            updateCommentNum(-1);
        }
    }

    /**
     * num 0 resets and any other value is added. After a reset, showComment passing the server
     * total of 35 sets 35, and a new comment then makes 36.
     */
    private void updateCommentNum(int num) {
        if (num == 0) {
            mCommentNum = 0;
        } else {
            mCommentNum += num;
        }
        mInputPanel.setCommentNum(mCommentNum);
        // The title row is rewritten only when data exists and the derived index really holds a
        // title item; before related videos load there is no title row.
        if (!FSString.isListEmpty(mAdapter.getData())) {
            MultiItemEntity multiItemEntity = mAdapter.getData().get(getCommentTitlePos());
            if (multiItemEntity instanceof CommentTitleItemEntity) {
                CommentTitleItemEntity commentTitleItemEntity = (CommentTitleItemEntity) multiItemEntity;
                commentTitleItemEntity.setTitle(String.format(getString(R.string.all_comment_n), mCommentNum));

                mAdapter.setData(getCommentTitlePos(), commentTitleItemEntity);
            }
        }
    }

    /**
     * Comments are the data tail with the title just before them. For example, 7 video rows, the
     * expandable row, the toggle row, the title and 10 comments make 20 rows, and 20 minus 10
     * minus 1 gives index 9. This is a data index; callers add the header count to scroll.
     */
    private int getCommentTitlePos() {
        return mAdapter.getData().size() - mCommentList.size() - 1;
    }

    /**
     * Used for both the current and the preloaded player. Full screen hides the comment panel and
     * disables swipe-back, and returning to small size restores both.
     */
    private void initPlayerListener(final PlayerModule playerModule) {
        if (playerModule == null) return;
        playerModule.setPlayerModuleListener(this);
        playerModule.setSizeListener(new PlayerModule.OnVideoSizeChangedListener() {
            @Override
            public void onFull() {
                WindowUtil.disableSwipeBack(VideoActivity.this);
                mInputPanel.show(false);
                mInputPanel.setVisibility(View.GONE);
            }

            @Override
            public void onSmall() {
                WindowUtil.enableSwipeBack(VideoActivity.this);
                mInputPanel.setVisibility(View.VISIBLE);
            }
        });
        // Auto-play goes ahead only while the keyboard is closed and no comment detail is visible.
        playerModule.setAutoPlayListener(() -> !isStopAutoPlay());
        playerModule.setShowTipListener(tip -> {
            mPlayerScrollerTip.show(tip);
        });
        // When a module's play info loads, the episode after that module's video in mAllAlbumList
        // becomes its next video. The module is captured per call, so a preloaded player gets its
        // own next episode.
        playerModule.setPlayInfoLoadedListener(videoId -> {
            if (mAllAlbumList != null) {
                for (int i = 0; i < mAllAlbumList.size(); i++) {
                    if (mAllAlbumList.get(i).getId().equals(videoId)) {
                        if ((i + 1) < mAllAlbumList.size()) {
                            setAlbumNextVideo(playerModule, mAllAlbumList.get(i + 1));
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Lists are cleared without notifying the strip adapter; the album layout is hidden, and
     * updateViews notifies it on the next video-info response.
     */
    private void resetLongVideo() {
        if (mFirstAlbumList != null) {
            mFirstAlbumList.clear();
        }
        if (mAllAlbumList != null) {
            mAllAlbumList.clear();
        }
        if (mAlbumLayout != null) mAlbumLayout.setVisibility(View.GONE);
    }

    /**
     * 停止自动播放
     *
     * @return true 停止自动播放
     */
    private boolean isStopAutoPlay() {
        // Returns true while the comment keyboard is up or the comment detail fragment is visible.
        if (!mInputPanel.isKeyboardActive()) {
            if (mCommentDetailFragment == null || !mCommentDetailFragment.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * While no comments are shown, the first page is fetched again. Otherwise the last row's
     * comment id is the cursor for the next page. If the last row is not a comment (type 4),
     * nothing is requested.
     */
    private void queryNextPage() {
        if (isCommentEmpty()) {//第一次加载评论
            mCommentModel.queryFirstPage();
            return;
        }
        MultiItemEntity multiItemEntity = mAdapter.getData().get(mAdapter.getData().size() - 1);
        if (multiItemEntity.getItemType() == 4) {
            CommentItemEntity commentItemEntity = (CommentItemEntity) multiItemEntity;
            mCommentModel.queryNextPage(commentItemEntity.getVideoCommentEntity().getComment_id());
        }
    }


    private boolean isCommentEmpty() {
        return FSString.isListEmpty(mCommentList);
    }

    /**
     * fromLoading true makes the player show its loading state while the URL is fetched.
     */
    private void getData() {
        requestPlayUrl(mVideoId, true);
        requestVideoData();
    }

    private void requestPlayUrl(String videoId, boolean fromLoading) {
        mPlayerModule.getPlayInfo(videoId, fromLoading);
    }

    /**
     * Retry, the network observer and both next-video swaps call this without a new play-URL
     * request.
     */
    private void requestVideoData() {
        requestVideoInfo();
        requestBannerView();
        requestRelateVideo(false);
    }

    /**
     * Any pending info request is cancelled first so only the response for the current mVideoId
     * reaches the views. This subscriber is unsubscribed in onDestroy.
     */
    private void requestVideoInfo() {
        if (mVideoInfoSubscriber != null) {
            mVideoInfoSubscriber.unsubscribe();
        }
        mVideoInfoSubscriber = new NSubscriber<VideoInfoEntity>(this) {
            @Override
            public void onError(Throwable e) {
                mVideoInfoLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(VideoInfoEntity videoEntity) {
                super.onSuccess(videoEntity);
                mVideoInfoEntity = videoEntity;
                // Only a response matching the current entity's id copies still, creator info and
                // duration into it and writes history. After playAlbumNext changes just mVideoId,
                // the entity keeps its previous id, so this step is skipped.
                if (TextUtils.equals(mVideoInfoEntity.getId(), mMediaEntity.getId())) {
                    mMediaEntity.setStill(mVideoInfoEntity.getShare_img());
                    mMediaEntity.setCp_info(mVideoInfoEntity.getCp_info());
                    mMediaEntity.setDuration(mVideoInfoEntity.getDuration());
                    saveToPlayHistory(mMediaEntity.getId());
                }
                updateViews();
                // Video type 3 with a media id is the case that loads the episode list. A
                // non-empty strip means the album is already shown, so switching episodes inside
                // it does not reload the album.
                if (mVideoInfoEntity.getVideo_type() == 3 && !TextUtils.isEmpty(mVideoInfoEntity.getMedia_id())) {
                    if (mFirstAlbumList != null && mFirstAlbumList.size() > 0) return;
                    getLongVideoAlbumList(mVideoInfoEntity.getMedia_id(), mVideoInfoEntity.getId());
                }
            }
        };
        VideoRestV2.instance().getVideoInfo(mVideoId, mVideoInfoSubscriber);
    }

    private void requestBannerView() {
    }

    private void requestRelateAds() {
    }

    private void dealWithAd(AdEntity adEntity) {
        adPosition = adEntity.getPosition();
        if (adPosition < 0 || adPosition > mAdapter.getData().size()) return;
        RelateAdItemEntity relateAdItemEntity = null;
        //看一下有没有相关广告
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Object item = mAdapter.getData().get(i);
            if (item instanceof RelateAdItemEntity) {
                RelateAdItemEntity existingItem = (RelateAdItemEntity) item;
                if (existingItem.getAdEntity() != null && existingItem.getAdEntity().getPosition() == adPosition) {
                    existingItem.setAdEntity(adEntity);
                    mAdapter.notifyDataSetChanged();
                    relateAdItemEntity = existingItem;
                    break;
                }
            }
        }
        if (relateAdItemEntity == null) {
            relateAdItemEntity = new RelateAdItemEntity();
            relateAdItemEntity.setAdEntity(adEntity);
            mAdapter.addData(adPosition, relateAdItemEntity);
        }
    }

    /**
     * The previous related-video request is unsubscribed so a late response cannot append rows for
     * an earlier video.
     */
    private void requestRelateVideo(final boolean fromLoadError) {
        if (mRelateVideoSubscriber != null) {
            mRelateVideoSubscriber.unsubscribe();
        }
        mRelateVideoSubscriber = addNSubscriber(new NSubscriber<MediaListEntity>(this) {
            @Override
            public void onError(Throwable e) {
                // The no-network loading state is what the onResume network observer watches for
                // to retry on wifi. The player's next video is cleared so it does not advance to a
                // stale id.
                mLoadingView.show(LoadingView.Type.NONET);
                setNextVideo(null);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onSuccess(MediaListEntity videos) {
                super.onSuccess(videos);
                if (fromLoadError && !FSString.isListEmpty(videos.getContents())) {
                    // On retry after a load error, the first related result is launched directly.
                    MediaEntity entity = videos.getContents().get(0);
                    HashMap<String, Object> source = new HashMap<>();
                    source.put("refer_source", Page.VPLAYPAGE.getName());
                    VideoActivity.start(VideoActivity.this, entity, source);
                } else {
                    showRelateVideo(videos);
                }
            }
        });
        VideoRestV2.instance().getRelatedVideos(mVideoId, null, mRelateVideoSubscriber);
    }

    /**
     * An empty result adds no rows, so no comment title is created and comments are never
     * requested for this video.
     */
    private void showRelateVideo(MediaListEntity mediaListEntity) {
        mLoadingView.dismiss();
        if (!FSString.isListEmpty(mediaListEntity.getContents())) {
            requestRelateAds();
            List<MediaEntity> datas = mediaListEntity.getContents();
            // Inside an album with a following episode, the album decides the next video instead
            // of the related list.
            if (!shouldShowLongVideo()) {
                setNextVideo(datas);
            }
            mRelatedVideoHint.setText(String.format(getString(R.string.relate_video), String.valueOf(datas.size())));
            // Rows are appended to whatever data is present; resetCommentView empties the adapter
            // before each reload.
            if (datas.size() > RELATE_VIDEO_SHOW_NUM) {
                //展开之前的条数
                for (int i = 0; i < mExpandPos; i++) {
                    mAdapter.addData(new MediaItemEntity(datas.get(i)));
                }
                mExpandMediaItem = new MediaItemEntity(datas.get(mExpandPos));
                for (int i = RELATE_VIDEO_SHOW_NUM; i < datas.size(); i++) {
                    mExpandMediaItem.addSubItem(new MediaItemEntity(datas.get(i)));
                }
                mAdapter.addData(mExpandMediaItem);
                RelateMoreItemEntity relateMoreItemEntity = new RelateMoreItemEntity();
                relateMoreItemEntity.setTitle(getString(R.string.expand_more));
                relateMoreItemEntity.setExpand(false);
                mAdapter.addData(relateMoreItemEntity);
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    mAdapter.addData(new MediaItemEntity(datas.get(i)));
                }
            }
            // Comments load only after related rows exist, so the title and comment rows always
            // come after them.
            requestComment();
        }
    }

    private void requestComment() {
        // Added while mCommentList is empty, so getCommentTitlePos resolves to this row. The video
        // id is reset on the model because playAlbumNext and playRelativeNext change mVideoId
        // without building a new model.
        mAdapter.addData(new CommentTitleItemEntity(getString(R.string.all_comment)));
        mCommentModel.setVideoId(mVideoId);
        mCommentModel.queryFirstPage();
    }

    /**
     * 设置下一个播放视频
     *
     * @param relateList
     */
    private void setNextVideo(List relateList) {
        // The first entry of the filtered list becomes the next video. An empty or null result
        // gives the player an empty PlayData, so it has no next video.
        List<MediaEntity> filteredList = DataUtil.getFilteredList(relateList);
        if (filteredList != null && filteredList.size() > 0) {
            MediaEntity videoEntity = filteredList.get(0);
            if (videoEntity == null) return;
            PlayData playData = new PlayData(null);
            playData.setNextVideoId(videoEntity.getId());
            playData.setNextVideoName(videoEntity.getName());
            playData.setNextLogId(videoEntity.getLog_id());
            try {
                // The player view's content description is set to logid:id. A missing view only
                // logs and does not stop the next video being set.
                mPlayerContainer.findViewById(R.id.video_view)
                        .setContentDescription(videoEntity.getLog_id() + ":" + videoEntity.getId());
            } catch (Exception e) {
                Log.d("autoTest", e.toString());
            }
            mPlayerModule.setNextData(playData);
        } else {
            mPlayerModule.setNextData(new PlayData(null));
        }
    }

    private void setAlbumNextVideo(PlayerModule playerModule, LongVideoAlbumEntity.AlbumEpisode data) {
        if (data == null) return;
        PlayData playData = new PlayData(null);
        playData.setNextVideoId(data.getId());
        playData.setNextVideoName(data.getName());
        playData.setNextLogId("");
        playerModule.setNextData(playData);
    }

    /**
     * Every view is null-checked because onNewIntent can arrive before the enter animation has
     * built them.
     */
    private void resetViews() {
        if (mCpInfoLayout != null) mCpInfoLayout.setVisibility(View.GONE);
        if (mVideoInfoModule != null) mVideoInfoModule.reset();
        if (mInterestTagModule != null) mInterestTagModule.reset();
        mVideoInfoEntity = null;
        if (mCpInfoModule != null) mCpInfoModule.reset();
        if (mRelatedVideoHint != null) mRelatedVideoHint.setText("");
        if (mInputPanel != null) resetCommentView();
        if (mRecyclerView != null) mRecyclerView.scrollToPosition(0);
    }

    private void resetCommentView() {
        //重置输入框
        mInputPanel.reset();
        //重置评论数
        updateCommentNum(0);
        mCommentList.clear();
        // All rows are cleared, not just comments; requestVideoData rebuilds related videos and
        // comments afterwards.
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();

        if (null != mCommentDetailFragment && mCommentDetailFragment.isVisible()) {
            mCommentDetailFragment.onBackPressed();
        }
    }

    private void updateViews() {
        // Any failure in this block is printed and the remaining view updates are skipped.
        try {
            mVideoInfoLayout.setVisibility(View.VISIBLE);
            // An info response without an id takes the current video id so the modules and share
            // paths have one.
            if (TextUtils.isEmpty(mVideoInfoEntity.getId())) mVideoInfoEntity.setId(mVideoId);
            mVideoInfoModule.setData(mVideoInfoEntity);
            mCpInfoModule.setData(mVideoInfoEntity);
            mInterestTagModule.setData(mVideoInfoEntity.getLabel());
            mAlbumAdapter.notifyDataSetChanged();
            //UI展示
            mInputPanel.update(mVideoInfoEntity.isCollect(), mVideoInfoEntity.isLike());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerModule.onResume();
        if (mNextPlayerModule != null) mNextPlayerModule.onResume();
        try {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // A screen-bright wake lock keeps the display on during playback. It is created once,
            // acquired on resume while not held, and released in onDestroy.
            if (mWakeLock == null) mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "howto:Wakelock");
            if (mWakeLock != null && !mWakeLock.isHeld()) mWakeLock.acquire();
        } catch (Exception e) {
            FSLogcat.d(TAG, "onResume() creae wakelock ", e);
        }

        // A new observer is registered on each resume and removed in onPause. On a wifi connection
        // it retries only while the loading view shows the no-network state from a failed
        // related-video load.
        mFSNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                if (action.isWifi() && action.isAvailable() && mLoadingView.getVisibility() == View.VISIBLE && mLoadingView.getType() == LoadingView.Type.NONET) {
                    mLoadingView.show();
                    requestVideoData();
                }
            }
        };
        FSNetMonitor.getInstance().addObserver(mFSNetObserver);
    }

    @Override
    protected void onPause() {
        // Pending comment view reports are submitted and both players paused; the network observer
        // is removed so it cannot reload while paused.
        super.onPause();
        if (mCommentReporter != null) mCommentReporter.submit();
        if (mPlayerModule != null) mPlayerModule.onPause();
        if (mNextPlayerModule != null) mNextPlayerModule.onPause();
        if (mFSNetObserver != null) FSNetMonitor.getInstance().delObserver(mFSNetObserver);
    }

    @Override
    public void onBackPressed() {
        // Nothing happens here when PlayerHelper declines. Otherwise the episode panel closes
        // first, then the comment detail, and only then the page.
        if (PlayerHelper.getInstance().canBack(VideoActivity.this)) {
            if (mAlbumMoreFragment != null && mAlbumMoreFragment.isVisible()) {
                mAlbumMoreFragment.onBackPressed();
            } else if (mCommentDetailFragment != null && mCommentDetailFragment.isVisible()) {
                mCommentDetailFragment.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(RefreshMainEvent event) {
        // A refresh of the main page closes this page.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here too, in case the page closes before the enter animation's end callback
        // runs.
        mLock = false;
        CheckPermissionEvent checkPermissionEvent = new CheckPermissionEvent();
        checkPermissionEvent.setFromPage(mPage.getName());
        EventBus.getDefault().post(checkPermissionEvent);
        if (mCommentReporter != null) mCommentReporter.destroy();
        if (mViewReporter != null) mViewReporter.destroy();
        // Both players are destroyed; the wake lock acquired in onResume is released and nulled.
        if (mPlayerModule != null) mPlayerModule.onDestroy();
        if (mNextPlayerModule != null) mNextPlayerModule.onDestroy();
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, "onDestroy()", e);
        }
        if (mVideoInfoSubscriber != null) {
            mVideoInfoSubscriber.unsubscribe();
            mVideoInfoSubscriber = null;
        }
        unBindDownloadService();
        // Runs after unbinding, clearing PlayerCache history when the page goes away.
        PlayerCache.deleteHistory();
    }

    private void unBindDownloadService() {
        // bindService runs only after the enter animation, so a page closed before then has no
        // binding to release.
        if (null != mDownloadConnection && mDownloadBound) {
            unbindService(mDownloadConnection);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The more sheet is dismissed on any configuration change, with state loss allowed because
        // this can happen during a save.
        if (null != mPlayerMoreFragment) {
            mPlayerMoreFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * A new fragment replaces the container each time. The event carries this video id, TAG, reply
     * mode, the comment and its data position so the fragment's change event can find the row
     * again.
     */
    private void showCommentDetail(VideoCommentEntity entity, boolean reply, int position) {
        final CommentDetailChangeEvent event = new CommentDetailChangeEvent(mVideoId, TAG, reply, entity, position);
        mCommentDetailFragment = CommentDetailFragment.newInstance(event);
        mCommentDetailFragment.setPage(Page.VPLAYPAGE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.comment_detail_container, mCommentDetailFragment)
                .show(mCommentDetailFragment)
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(FollowEvent event) {
        mCpInfoModule.receive(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CommentDetailChangeEvent event) {
        // Events from other senders are ignored. The row at the stored position is replaced only
        // if it is still a comment, so a list rebuilt in the meantime is not overwritten with a
        // comment.
        if (event == null || !TextUtils.equals(event.getFrom(), TAG)) return;
        MultiItemEntity multiItemEntity = mAdapter.getData().get(event.getPostion());
        if (multiItemEntity instanceof CommentItemEntity) {
            CommentItemEntity commentItemEntity = (CommentItemEntity) multiItemEntity;
            commentItemEntity.setVideoCommentEntity(event.getVideoCommentEntity());
            mAdapter.setData(event.getPostion(), commentItemEntity);
        }
    }

    /**
     * 评论列表加载结果
     *
     * @param commentListEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CommentListEvent commentListEvent) {
        try {
            if (commentListEvent == null || !TextUtils.equals(commentListEvent.getFrom(), TAG)) return;
            // errorType 1 shows the fail footer and adds nothing.
            if (commentListEvent.errorType == 1) {
                showCommentFail();
                return;
            }
            //如果数据为空
            if (commentListEvent.getData() == null || !commentListEvent.getData().isAvailable()) {
                // No data means the list ended: the empty footer when nothing was ever loaded,
                // otherwise the end footer.
                if (isCommentEmpty()) {
                    showCommentEmpty();
                } else {
                    showCommentEnd();
                }
                return;
            }
            showComment(commentListEvent);
        } finally {
            // Runs even after the early returns. A page opened from a comment scrolls to the first
            // comment when refreshType is 3; mFromComment is cleared whenever playback moves to
            // another video, so later loads do not scroll.
            if (mFromComment) {
                if (commentListEvent.refreshType == 3) {
                    scrollToComment();
                }
            }
        }
    }

    private void scrollToComment() {
        try {
            // Adapter position of the first comment: title data index plus header count plus one.
            // The scroll is posted 100 ms later instead of running inside the event handler.
            final int index = getCommentTitlePos() + mAdapter.getHeaderLayoutCount() + 1;
            new Handler().postDelayed(() -> mRecyclerView.smoothToPos(index), 100);
        } catch (Exception e) {
        }
    }

    private void showCommentEnd() {
        mAdapter.loadMoreEnd();
    }

    private void showCommentEmpty() {
        updateCommentNum(0);
        mAdapter.loadMoreFail();
    }

    private void showCommentFail() {
        mAdapter.loadMoreFail();
    }

    private void showComment(CommentListEvent commentListEvent) {
        CommentListEntity.Data data = commentListEvent.getData().getData();
        // On the first page the title and count come from the server total. The title is set
        // before mCommentList grows, while getCommentTitlePos still points at it.
        if (isCommentEmpty()) {
            //更新评论标题
            mAdapter.setData(getCommentTitlePos(), new CommentTitleItemEntity(String.format(getString(R.string.all_comment_n), data.getComment_num())));
            updateCommentNum(data.getComment_num());
            if (User.getInstance().getUser() != null) User.getInstance().setEncryUserId(commentListEvent.getData().getCurr_u());
        }
        // The entities are added to mCommentList and as rows together, keeping both counts equal;
        // each is tagged with the current video id.
        mCommentList.addAll(data.getComments());
        List<VideoCommentEntity> comments = data.getComments();
        for (VideoCommentEntity commentEntity : comments) {
            commentEntity.setVideoId(mVideoId);
            mAdapter.addData(new CommentItemEntity(commentEntity));
        }
        mAdapter.loadMoreComplete();
    }

    /**
     * A new sheet per call; both callers pass type 1. Each action dismisses the sheet before
     * acting.
     */
    private void showMoreDialog(int type) {
        mPlayerMoreFragment = new PlayerMoreFragment();
        mPlayerMoreFragment.setType(type);
        mPlayerMoreFragment.setData(mVideoId);
        mPlayerMoreFragment.setListener(new PlayerMoreFragment.IListener() {
            @Override
            public void onReport() {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                // The report fragment is created once and reused; showNow runs only if it is not
                // already added.
                if (mReportFragment == null) {
                    mReportFragment = new ReportFragment();
                    mReportFragment.setListener(VideoActivity.this);
                }
                mReportFragment.setVideoId(mVideoId);
                if (!mReportFragment.isAdded()) {
                    mReportFragment.showNow(getSupportFragmentManager(), "ReportFragment");
                }
            }

            @Override
            public void onCpClaim() {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                ClaimCpActivity.start(VideoActivity.this, getString(R.string.copyright_claim), "copyright_claim.json");
            }


            @Override
            public void onShare(ShareUtil.YLPlateForm form) {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                mVideoShareListener.setVideoId(mVideoId);
                ShareUtil.YLPlateForm plateForm = DataUtil.getSharePlatFrom(form);
                ShareUtil.ShareEntity shareEntity = getShareEntity(plateForm);
                // Nothing is shared when getShareEntity returns null because video info has not
                // loaded.
                if (shareEntity != null) ShareUtil.getInstance().share(VideoActivity.this, shareEntity, plateForm, mVideoShareListener);
            }

            // Returns true only when a download was started. A logged-out user gets the login
            // dialog, and missing play data gives false.
            @Override
            public boolean onDownload() {
                if (mPlayerMoreFragment != null) {
                    mPlayerMoreFragment.dismissAllowingStateLoss();
                }
                if (mPlayerModule != null && mPlayerModule.getPlayData() != null) {
                    if (!User.getInstance().isLogined()) {
                        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, Page.VPLAYPAGE.getName(),
                                ReportUtil.LoginBtnPram.DOWNLOAD_VIDEO.getName(), "", "");
                        LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), LoginUtil.CLICK_TYPE_DOWNLOAD);
                        return false;
                    }
                    startDownload();
                    return true;
                }

                return false;
            }

            @Override
            public void onLike() {

            }

            @Override
            public void onFollow() {

            }

            @Override
            public void onUnInterest() {
            }
        });
        if (!mPlayerMoreFragment.isVisible()) {
            mPlayerMoreFragment.show(getSupportFragmentManager(), "PlayerMoreFragment");
        }
    }

    private void startDownload() {
        if (null == mPlayerModule) {
            return;
        }

        PlayData playData = mPlayerModule.getPlayData();
        if (playData == null) {
            return;
        }

        Play play = playData.getSelectedPlay();
        MediaPlayEntity mediaPlayEntity = new MediaPlayEntity();
        mediaPlayEntity.setVideoInfoEntity(mVideoInfoEntity);
        mediaPlayEntity.setPlay(play);
        // Nothing is queued until the service is bound, video info has loaded and a play is
        // selected. The entity goes to the manager both as fastjson text and as the object.
        if (mDownloadManager != null && mVideoId != null && mVideoInfoEntity != null && play != null) {
            String url = play.getUri();
            String info = JSON.toJSONString(mediaPlayEntity);
            LogUtil.i("VideoActivity startDownload info = " + info);
            LogUtil.i("VideoActivity startDownload info mediaPlayEntity = " + mediaPlayEntity.toString());
            mDownloadManager.add(url, mVideoId, info, mediaPlayEntity, Page.VPLAYPAGE.getName());

            ToastUtil.show(R.string.download_has_added);
        }
    }

    private ShareUtil.ShareEntity getShareEntity(ShareUtil.YLPlateForm plateForm) {

        // Returns null until video info with a name exists. The source parameter is appended with
        // "&", so the share URL is expected to carry a query already; "…?id=1" with platform "p"
        // becomes "…?id=1&source=p".
        if (mVideoInfoEntity == null || TextUtils.isEmpty(mVideoInfoEntity.getName())) return null;
        ShareUtil.ShareEntity entity = new ShareUtil.ShareEntity();
        entity.title = mVideoInfoEntity.getName();
        entity.shareImg = mVideoInfoEntity.getShare_img();
        entity.shareUrl = mVideoInfoEntity.getShare_url()+ "&source=" + plateForm.getPlatform();
        entity.desc = getString(R.string.slogan);
        entity.programPath = DataUtil.getShareProgramPath(mVideoInfoEntity.getId());
        return entity;
    }

    @Override
    public void onShow() { //举报
        if (mReportFragment != null && !mReportFragment.isAdded()) {
            mReportFragment.showNow(getSupportFragmentManager(), "ReportFragment");
        }
    }

    @Override
    public void showLoginDialog(LoginUtil.ClickType type) {
        LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), type);
    }

    @Override
    public void onViewAttachedToWindow(MultiBaseViewHolder holder) {
        switch (holder.getItemViewType()) {
            case 1://相关视频
                if (mViewReporter == null) {
                    return;
                }
                // The tapped row's index among video rows is its data index minus the non-video
                // rows before it. An ad at index 2 and a video at index 4 report position 3,
                // matching video_pos on click. If no row matches, absolutePos stays 0 and a report
                // goes out only when there are no non-video rows.
                List<MultiItemEntity> multiItems = mAdapter.getData();
                int absolutePos = 0;
                int relativePos = 0;
                int adPos = 0;
                for (int i = 0; i < multiItems.size(); i++) {
                    if (multiItems.get(i).getItemType() == 1) {
                        MediaEntity entity = ((MediaItemEntity) multiItems.get(i)).getMediaEntity();
                        if (entity.getId().equals(holder.getMediaEntity().getId())) {
                            absolutePos = i;
                            Log.d("vplay", "videoId = " + entity.getId() + "     videoTitle = " + entity.getName());
                            break;
                        }
                    } else {
                        adPos++;
                    }
                }
                if (absolutePos >= 0 && absolutePos >= adPos) {
                    relativePos = absolutePos - adPos;
                    mViewReporter.report(holder.getId(), holder.getPage(), relativePos);
                }
                break;
            case 4://评论
                if (holder instanceof MultiBaseViewHolder) {
                    if (mCommentReporter == null) {
                        return;
                    }
                    // Comment rows are handed to the comment reporter, which detach later cancels
                    // via disReport.
                    mCommentReporter.report(holder);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(MultiBaseViewHolder holder) {
        switch (holder.getItemViewType()) {
            case 1://相关视频
                if (mViewReporter == null) {
                    return;
                }
                mViewReporter.disReport(holder);
                break;
            case 4://评论
                if (mCommentReporter == null) {
                    return;
                }
                mCommentReporter.disReport(holder);
                break;
            default:
                break;
        }
    }

    /*************************VideoInfoModule***********************/
    @Override
    public void onMore() {
        showMoreDialog(1);
    }

    @Override
    public void onShare(ShareUtil.YLPlateForm plateForm) {
        ShareUtil.YLPlateForm plateForm2 = DataUtil.getSharePlatFrom(plateForm);
        ShareUtil.ShareEntity shareEntity = getShareEntity(plateForm2);
        if (shareEntity != null) ShareUtil.getInstance().share(VideoActivity.this, shareEntity, plateForm2, mVideoShareListener);
    }

    /*****************************PlayerModuleListener******************/
    @Override
    public void onCompletion(final IMediaPlayer mp, PlayData playData) {
        // With a next video id, a second player is built in the same container. Its report carries
        // refer "auto", and play info is fetched without the loading state. It stays in the
        // background until playNext swaps it in, or is destroyed with the page.
        if (playData == null || TextUtils.isEmpty(playData.getNextVideoId()))
            return;
        mNextPlayerModule = new PlayerModule();
        mNextPlayerModule.init(mPlayerContainer);
        HashMap<String, String> map = new HashMap<>();
        map.put("videoid", playData.getNextVideoId());
        map.put("referpage", Page.VPLAYPAGE.getName());
        map.put("referaction", "auto");
        map.put("logid", playData.getNextLogId());
        mNextPlayerModule.report(map);
        mNextPlayerModule.setData(playData.getNextVideoId(), playData.getNextVideoName(), playData.getStill(), playData.getNextLogId());
        mNextPlayerModule.getPlayInfo(playData.getNextVideoId(), false);
        initPlayerListener(mNextPlayerModule);
    }

    @Override
    public void playPre() {
        // The episode panel is closed before stepping back so it does not cover the previous
        // video.
        if (mAlbumMoreFragment != null && mAlbumMoreFragment.isVisible()) {
            mAlbumMoreFragment.onBackPressed();
        }
        playRelativePre();
    }

    @Override
    public void playNext(PlayData playData, boolean fromLoadError) {
        if (mAlbumMoreFragment != null && mAlbumMoreFragment.isVisible()) {
            mAlbumMoreFragment.onBackPressed();
        }
        // Album mode wins while the current video is in the loaded album and not its last episode.
        // Otherwise the episode lists are cleared and the related-video next is played.
        if (shouldShowLongVideo()) {
            playAlbumNext(playData);
        } else {
            resetLongVideo();
            playRelativeNext(playData, fromLoadError);
        }
    }

    private boolean shouldShowLongVideo() {
        //只要在长视频列表里，就先播放长视频列表，除了最后一个视频播完之后。
        if (mAllAlbumList != null && mAllAlbumList.size() > 0) {
            boolean findIt = false;
            for (int i = 0; i < mAllAlbumList.size(); i++) {
                if (mAllAlbumList.get(i).getId().equals(mVideoId)) {
                    if (i == mAllAlbumList.size() - 1) {
                        return false;
                    }
                    findIt = true;
                }
            }
            return findIt;
        }
        return false;
    }

    /**
     * 上一个
     */
    private void playRelativePre() {
        // Pops the most recent play data pushed by the next paths or a related-video click and
        // reopens the page with it; an empty cache does nothing.
        if (PlayerCache.isEmpty()) return;
        mFromComment = false;
        Reporter.instance().buffer(new PlayData(mVideoId), true, 0, null);
        MediaEntity mediaEntity = new MediaEntity();
        PlayData playData = PlayerCache.popVideo();
        mediaEntity.setId(playData.getVideoId());
        mediaEntity.setName(playData.getTitle());
        HashMap<String, Object> source = new HashMap<>();
        source.put("refer_source", Page.VPLAYPAGE.getName());
        start(VideoActivity.this, mediaEntity, source);
    }


    @Override
    public void download() {
        // Downloads from the video-info module need a logged-in user; otherwise the login dialog
        // opens.
        if (!User.getInstance().isLogined()) {
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, Page.VPLAYPAGE.getName(),
                    ReportUtil.LoginBtnPram.LIKE_COMMENT.getName(), "", "");
            LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), LoginUtil.CLICK_TYPE_DOWNLOAD);
            return;
        }
        startDownload();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is forwarded to a visible comment detail, and still goes through normal
        // dispatch below.
        if (mCommentDetailFragment != null && mCommentDetailFragment.isVisible()) {
            mCommentDetailFragment.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mInputPanel != null && mInputPanel.isShouldHideKeyboard(ev)) {
                mInputPanel.show(false);
                // A touch-down outside the keyboard area closes the panel. Returning false without
                // calling super means no view receives this down, so the tap does not also press
                // what lies beneath.
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showDelDialog(final VideoCommentEntity videoCommentEntity, final int position) {
        new CustomDialog(this)
                .setTitle(getString(R.string.do_you_del_comment))
                .setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.cancel();
                        NSubscriber<BaseEntity> subscriber = addNSubscriber(new NSubscriber<BaseEntity>(VideoActivity.this) {
                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.show(VideoActivity.this, getString(R.string.net_error_hint));
                            }

                            @Override
                            protected void onSuccess(BaseEntity commentEntity) {
                                super.onSuccess(commentEntity);
                                // Uses the position captured when the dialog opened; the row and
                                // entity are removed only after the server confirms.
                                onDelComment(videoCommentEntity, position);
                            }
                        });
                        subscriber.setErrorText(getString(R.string.net_error_hint));
                        CommentRest.instance().delComment(mVideoId, videoCommentEntity.getComment_id(), subscriber);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                }).show();
    }

    private void showAlbumMoreFragment() {
        mAlbumMoreFragment = new AlbumMoreFragment();
        // The panel gets the live mAllAlbumList and album model, so pages it loads arrive through
        // the handler in getLongVideoAlbumList, which appends and refreshes it. Selection passes
        // an index into mAllAlbumList.
        mAlbumMoreFragment.setData(mAllAlbumList, mAlbumMoreMediaModel, mAlbumNameStr, mAlbumCountStr);
        mAlbumMoreFragment.setAlbumMoreItemClickListener(index -> {
            LongVideoAlbumEntity.AlbumEpisode episode = mAllAlbumList.get(index);
            PlayData playData = new PlayData(null);
            playData.setNextLogId(episode.getId());
            playData.setNextVideoId(episode.getId());
            playData.setNextVideoName(episode.getName());
            playAlbumNext(playData);
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.album_more_container, mAlbumMoreFragment)
                .show(mAlbumMoreFragment)
                .commitAllowingStateLoss();
    }

    private void playAlbumNext(PlayData data) {
        // The current play data is cached before the guard so playRelativePre can come back to it.
        PlayerCache.addData(mPlayerModule.getPlayData());
        mFromComment = false;
        if (mPlayerModule == null || data == null ||
                TextUtils.isEmpty(data.getNextVideoId())) return;
        if (mNextPlayerModule != null && TextUtils.equals(data.getNextVideoId(), mNextPlayerModule.getVideoId())) {
            // Swap path: size, speed and layout state are read from the old player before it is
            // destroyed. Speed carries over only for auto-play, and an old full-screen state (1)
            // is re-entered on the new player.
            RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams) mPlayerModule.getPlayerView().getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(prams.width, prams.height);
            float speed = mPlayerModule.getSpeed();
            int currentState = mPlayerModule.getPlayerView().getLayoutState();
            mPlayerModule.onDestroy();
            mPlayerModule = mNextPlayerModule;
            if (data.isFromAutoPlay()) {
                mPlayerModule.setSpeed(speed);
            }
            mPlayerModule.setLayoutPrams(layoutParams);
            mPlayerModule.getPlayerView().setLayoutState(mPlayerModule.getLayoutState());
            mPlayerModule.start(data.isFromAutoPlay());
            //全屏状态
            if (currentState == 1) {
                mPlayerModule.getPlayerView().onFullScreen();
            }

            mNextPlayerModule = null;
            // The container is trimmed to its first child.
            while (mPlayerContainer.getChildCount() > 1) {
                mPlayerContainer.removeViewAt(1);
            }

            // The entity is rebuilt from id and name only; video info later fills still, creator
            // and duration when ids match.
            mMediaEntity = new MediaEntity();
            mMediaEntity.setName(data.getNextVideoName());
            mMediaEntity.setId(data.getNextVideoId());
            mVideoId = mMediaEntity.getId();
            mVideoName = mMediaEntity.getName();
            DataUtil.saveHistoryInMemory(mMediaEntity);
            for (int i = 0; i < mAllAlbumList.size(); i++) {
                if (mAllAlbumList.get(i).getId().equals(mVideoId)) {
                    setAlbumViewHolderStatus(i, false);
                    break;
                }
            }
            resetCommentView();
            requestVideoData();
        } else {
            // Without a preloaded match, the episode loads into the current player. Only mVideoId
            // changes here, not mMediaEntity or mVideoName. If no episode matches, the player is
            // untouched but comments and data still reload.
            for (int i = 0; i < mAllAlbumList.size(); i++) {
                if (mAllAlbumList.get(i).getId().equals(data.getNextVideoId())) {
                    mVideoId = mAllAlbumList.get(i).getId();
                    LongVideoAlbumEntity.AlbumEpisode episode = mAllAlbumList.get(i);
                    mPlayerModule.setData(episode.getId(), episode.getName(), episode.getStill(), episode.getId());
                    mPlayerModule.getPlayInfo(episode.getId(), true);
                    setAlbumViewHolderStatus(i, false);
                    break;
                }
            }
            resetCommentView();
            requestVideoData();
        }
    }

    /**
     * Clears the playing flag on every episode and strip holder, then marks index i in both lists.
     * Index i is the same episode in both because the strip mirrors the first page. Every call in
     * this class passes false, which highlights the visible holder before scrolling; true scrolls
     * first and re-highlights after 200 ms.
     */
    private void setAlbumViewHolderStatus(int i, boolean fromMerge) {
        if (mAllAlbumList == null || mFirstAlbumList == null) return;
        for (int j = 0; j < mAllAlbumList.size(); j++) {
            mAllAlbumList.get(j).setPlaying(false);
            if (j < mFirstAlbumList.size()) {
                mFirstAlbumList.get(j).setPlaying(false);
                RecyclerView.ViewHolder viewHolder = mAlbumRv.findViewHolderForAdapterPosition(j);
                if (viewHolder == null) {
                    viewHolder = mAlbumRv.findViewHolderForPosition(j);
                }
                if (viewHolder != null && viewHolder instanceof AlbumViewHolder.InnerViewHolder) {
                    AlbumViewHolder.InnerViewHolder innerViewHolder = (AlbumViewHolder.InnerViewHolder) viewHolder;
                    innerViewHolder.setPlayingStatus(false);
                }
            }
        }
        if (i < mAllAlbumList.size()) {
            mAllAlbumList.get(i).setPlaying(true);
        }
        if (i < mFirstAlbumList.size()) {
            mFirstAlbumList.get(i).setPlaying(true);
            if (fromMerge) {
                scrollPlayingItemToTop(i);
                mAlbumRv.postDelayed(() -> {
                    RecyclerView.ViewHolder newViewHolder = mAlbumRv.findViewHolderForAdapterPosition(i);
                    if (newViewHolder instanceof AlbumViewHolder.InnerViewHolder) {
                        AlbumViewHolder.InnerViewHolder innerViewHolder = (AlbumViewHolder.InnerViewHolder) newViewHolder;
                        innerViewHolder.setPlayingStatus(true);
                    }
                }, 200);
            } else {
                RecyclerView.ViewHolder viewHolder = mAlbumRv.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof AlbumViewHolder.InnerViewHolder) {
                    AlbumViewHolder.InnerViewHolder innerViewHolder = (AlbumViewHolder.InnerViewHolder) viewHolder;
                    innerViewHolder.setPlayingStatus(true);
                }
                scrollPlayingItemToTop(i);
            }
        }
        // The open episode panel gets the same index so its highlight matches the strip.
        if (mAlbumMoreFragment != null && mAlbumMoreFragment.isVisible()) {
            mAlbumMoreFragment.setAlbumViewHolderStatus(i, fromMerge);
        }
    }

    /**
     * A laid-out item is scrolled by its left offset so it lines up with the strip's start; for
     * example, left 540 scrolls by 540. An item not laid out is brought into view by position.
     */
    private void scrollPlayingItemToTop(int index) {
        View childView = mAlbumManager.findViewByPosition(index);
        if (childView != null) {
            int left = childView.getLeft();
            mAlbumRv.post(() -> mAlbumRv.smoothScrollBy(left, 0));
        } else {
            mAlbumRv.post(() -> mAlbumRv.smoothScrollToPosition(index));
        }
    }

    /**
     * 下一个
     *
     * @param playData
     * @param fromLoadError 表示是否是因为加载失败造成的，如果是则需要重新请求下数据
     */
    private void playRelativeNext(PlayData playData, boolean fromLoadError) {
        // The current play data is cached first, as in playAlbumNext, so previous can return here.
        PlayerCache.addData(mPlayerModule.getPlayData());
        mFromComment = false;
        // After a load error the player shows loading and related videos are fetched again; their
        // success starts the first result as a new page.
        if (fromLoadError) {
            mPlayerModule.setPlayerLoading();
            requestRelateVideo(fromLoadError);
            return;
        }
        if (mPlayerModule == null || playData == null ||
                TextUtils.isEmpty(playData.getNextVideoId())) return;
        if (mNextPlayerModule != null && TextUtils.equals(playData.getNextVideoId(), mNextPlayerModule.getVideoId())) {
            // The swap path keeps this page. resetViews clears the list first, then the preloaded
            // player replaces the current one, and requestVideoData rebuilds info, related videos
            // and comments for the new id.
            resetViews();
            RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams) mPlayerModule.getPlayerView().getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(prams.width, prams.height);
            float speed = mPlayerModule.getSpeed();
            int currentState = mPlayerModule.getPlayerView().getLayoutState();
            mPlayerModule.onDestroy();
            mPlayerModule = mNextPlayerModule;
            if (playData.isFromAutoPlay()) {
                mPlayerModule.setSpeed(speed);
            }
            mPlayerModule.setLayoutPrams(layoutParams);
            mPlayerModule.getPlayerView().setLayoutState(currentState);
            mPlayerModule.start(playData.isFromAutoPlay());
            //全屏状态
            if (currentState == 1) {
                mPlayerModule.getPlayerView().onFullScreen();
            }

            mNextPlayerModule = null;
            while (mPlayerContainer.getChildCount() > 1) {
                mPlayerContainer.removeViewAt(1);
            }

            mMediaEntity = new MediaEntity();
            mMediaEntity.setName(playData.getNextVideoName());
            mMediaEntity.setId(playData.getNextVideoId());
            mVideoId = mMediaEntity.getId();
            mVideoName = mMediaEntity.getName();
            DataUtil.saveHistoryInMemory(mMediaEntity);
            requestVideoData();
        } else {
            // A user-chosen next video resets playback speed to 1; auto-play keeps it. The page is
            // then restarted through start without a transition.
            if (!playData.isFromAutoPlay()) {
                mPlayerModule.setSpeed(1f);
            }
            Reporter.instance().buffer(new PlayData(mVideoId), true, 0, null);
            MediaEntity mediaEntity = new MediaEntity();
            mediaEntity.setId(playData.getNextVideoId());
            mediaEntity.setName(playData.getNextVideoName());
            mediaEntity.setLog_id(playData.getNextLogId());
            HashMap<String, Object> source = new HashMap<>();
            source.put("refer_source", Page.VPLAYPAGE.getName());
            start(VideoActivity.this, mediaEntity, source);
        }
    }

    private void saveToPlayHistory(String id) {
        // The database session is created on first use from the application context. Any failure
        // while saving is ignored, so playback goes on without the history entry.
        if (mCurrentSaveHistoryId.equals(id)) return;
        mCurrentSaveHistoryId = id;
        try {
            if (DB.instance().getVideoHistoryDbSession() == null) {
                DB.instance().init(App.getInstance());
            }
            DB.instance().getVideoHistoryDbSession().addVideoHistory(mMediaEntity);
        } catch (Exception e) {
        }
    }
}
