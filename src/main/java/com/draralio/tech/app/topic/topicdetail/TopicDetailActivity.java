/*
 * Shows one topic with its paged replies in a pull-to-refresh list, plays reply videos inline, and
 * mirrors the signed-in user's own reply uploads into the list while they run. onCreate builds the
 * views and adapters, then attaches listeners, then starts the first query. Every page arrives at
 * one handler, which picks the error path, the deleted-topic path or the data path from
 * ExtraInfo's error code and status. mList is shared by the adapter chain, the upload receiver and
 * the like, delete and click callbacks, and adapter positions are offset from mList indexes by the
 * header count. A single SmallPlayerModel field holds the current player, and a screen wake lock
 * is taken when playback starts and released in onDestroy.
 */
package com.draralio.tech.app.topic.topicdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.activity.WebActivity;
import com.draralio.tech.app.adapter.HeaderAndFooterAdapter;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.data.TopicDetailListPagedDataModel;
import com.draralio.tech.app.entity.question.TopicDetailEntity;
import com.draralio.tech.app.entity.question.TopicPhotoEntity;
import com.draralio.tech.app.entity.question.TopicPhotoListEntity;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.entity.question.TopicVideoEntity;
import com.draralio.tech.app.loginforward.ClickID;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.app.rest.comment.CommentRestV2;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.app.topic.Constant;
import com.draralio.tech.app.topic.addreplay.ReplyTopicActivity;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.app.topic.topicreply.TopicReplyDetailActivity;
import com.draralio.tech.app.topic.upload.DraftInfo;
import com.draralio.tech.app.topic.upload.FileUploadService;
import com.draralio.tech.app.topic.upload.UploadBroadAction;
import com.draralio.tech.app.utils.CommonUtil;
import com.draralio.tech.app.utils.CommonViewReporter;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.widget.CollapsedTextView;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.CustomDividerItemDecoration;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.RoundedBackgroundSpan;
import com.draralio.tech.app.widget.ShowTipsView;
import com.draralio.tech.app.widget.module.SmallPlayerModel;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.TimeUtil;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.player.util.PlayerHelper;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.Listener;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the callbacks of the adapter, the reply view holder, the header video view, the
 * player and the User login registry, so all list, playback and login events come back to this one
 * activity.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, TopicVideoReplyView.PlayListener, SmallPlayerModel.OnCompleteListener, MultiAdapter.OnViewWindowListener, TopicReplyViewHolder.DeleteReplyListener, TopicReplyViewHolder.CommentLikeListener, Listener, MultiAdapter.OnItemClickListener, TopicPhotoReplyView.OnItemEmptyClickListener {

    /**
     * Intent extra keys written by the start methods and read back in initData.
     */
    private static final String TOPIC_ID = "topicid";
    private static final String REPLY_ID = "replyid";
    private RecyclerView mRecyclerView;
    /**
     * Raw list that backs MultiAdapter and holds TopicReplyEntity rows; several methods cast its
     * elements to TopicReplyEntity without checking the type.
     */
    private List mList;
    private MultiAdapter mAdapter;
    private LoadingView mLoadingView;
    private LoadMoreView mLoadMoreView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private TopicDetailListPagedDataModel mDataModel;
    private ExtraInfo mExtraInfo;
    /**
     * Reply whose upload last succeeded, set by TopicReceiver so checkFirstPositionData can
     * restore its local video and photos after a first-page reload.
     */
    private TopicReplyEntity mReplyEntity;
    private CommonViewReporter mViewReporter;
    /**
     * Page name used as "referpage" in the playback info maps.
     */
    private String mReportPage = "";
    private LinearLayoutManager mManager;
    private TopicReceiver topicReceiver;
    private TextView mTvEmptyHint;
    private LinearLayout mLayoutEmpty;
    private View mCpInfoLayout;
    private TextView mTitle;
    private CollapsedTextView mDesc;
    private TextView mLink;
    private TextView mCpName;
    private TextView mComment;
    private ImageView mHeader;
    private LinearLayout mCpLayout;
    private View mLine;
    private HeaderAndFooterAdapter mHeaderAndFooterAdapter;
    private TopicPhotoReplyView mPhotoReplyView;
    private TopicVideoReplyView mVideoReplyView;
    private LinearLayout mReplyTopic;
    private boolean mIsExpanded;
    /**
     * Downward scroll distance in pixels summed since the last upward scroll; once it passes 60dp
     * the reply button is hidden.
     */
    private int offset = 0;
    private SmallPlayerModel mSmallPlayerModel;
    /**
     * Index in the first page of the reply named by mReplyId, or -1 while none has been seen;
     * reset before every first-page query so duplicate removal starts again.
     */
    private int mReplyIndex = -1;
    private TopicDetailEntity mTopicDetailEntity;
    private String mReplyId;
    private String mTopicId;
    /**
     * Created lazily by acquireScreenWake and released in onDestroy if still held.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates the views and adapters that initListener attaches to,
        // and initData starts the query whose handler writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        mReportPage = Page.TOPIC_DETAIL_PAGE.getName();
        initView();
        initListener();
        initData(getIntent());
    }

    /**
     * Opens the topic without a reply id, so mReplyId stays null and the page handler skips
     * duplicate removal.
     */
    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    /**
     * The reply id goes to the paged data model and also turns on the duplicate-reply removal in
     * the page handler.
     */
    public static void start(Context context, String topicId, String replyId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(TOPIC_ID, topicId);
        intent.putExtra(REPLY_ID, replyId);
        context.startActivity(intent);
    }

    /**
     * Wires the retry, load-more, pull-to-refresh and scroll behaviour; mAdapter, mLoadMoreAdapter
     * and the header views must already exist, which initView guarantees.
     */
    private void initListener() {
        mReplyTopic.setOnClickListener(this);
        mAdapter.setViewWindowListener(this);
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show();
            // The reply index is reset before each first-page query so the targeted reply is
            // looked up again in the fresh page.
            mReplyIndex = -1;
            mDataModel.queryFirstPage();
        });
        // Tapping the footer shows its loading state and asks for the next page.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mDataModel.queryNextPage();
        });
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list content cannot scroll further up, so a
                // pull from the middle of the list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads from the first page; the handler later sees status 3 and
                // replaces mList.
                mReplyIndex = -1;
                mDataModel.queryFirstPage();
            }
        });
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                // The adapter asks for more pages only while the model's page info reports more
                // data.
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int loadType) {
                // Load type 1 just hides the footer. Type 2 shows the empty-topic layout when no
                // replies were loaded, and the end-of-list footer otherwise. Any other value
                // changes nothing.
                switch (loadType) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.GONE);
                        break;
                    case 2:
                        if (mList == null || mList.size() == 0) {
                            mLoadMoreView.show(LoadMoreView.Type.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mLoadMoreView.show(LoadMoreView.Type.NODATA);
                            mLayoutEmpty.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // One Rect is kept and reused across scroll events instead of allocating a new one
            // each time.
            Rect rect = new Rect();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any upward scroll resets the distance and shows the button again. Downward
                // deltas accumulate: 30px followed by 40px gives an offset of 70px, which hides
                // the button only once it exceeds dip2px(60) for the device.
                if (dy < 0) {
                    offset = 0;
                    mReplyTopic.setVisibility(View.VISIBLE);
                } else {
                    offset = offset + dy;
                    if (offset > FSScreen.dip2px(60)) {
                        mReplyTopic.setVisibility(View.GONE);
                    }
                }
                // The toolbar title is switched only while the header row is the first visible
                // item; after the header scrolls fully away the toolbar keeps the last text it was
                // given.
                if (mManager.findFirstVisibleItemPosition() == 0) {
                    // getGlobalVisibleRect returns false once the in-header title is completely
                    // off screen, and the toolbar then shows the topic title instead of the
                    // generic label.
                    boolean titleVisible = mTitle.getGlobalVisibleRect(rect);
                    if (titleVisible) {
                        ((TextView) findViewById(R.id.title)).setText(R.string.topic_detail);
                    } else {
                        if (mTopicDetailEntity != null && mTopicDetailEntity.getData() != null && !TextUtils.isEmpty(mTopicDetailEntity.getData().getTitle())) {
                            ((TextView) findViewById(R.id.title)).setText(mTopicDetailEntity.getData().getTitle());
                        }

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is chosen only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlay();
                }
            }
        });
    }

    /**
     * Chooses a child index, 0 or 1, among the attached child views (not adapter positions), then
     * plays that row's video if it is a reply row with a media id. With fewer than three visible
     * items, for example first 4 and last 5 giving a difference of 1, child 1 is chosen only if
     * its still image fits above the screen bottom. With three or more visible, child 1 is always
     * chosen.
     */
    private void autoPlay() {
        //根据条目的位置调整play的事件
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int focusPosition = 0;
            int firstVisibleItem, lastVisibleItem;
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            int temp = lastVisibleItem - firstVisibleItem;
            if (temp < 2) {
                View view = ((LinearLayoutManager) layoutManager).getChildAt(1);
                if (view != null) {
                    View stillLayout = view.findViewById(R.id.iv_still);
                    // When child 1 has no still-image view, as with a header or footer row,
                    // nothing is played.
                    if (stillLayout == null) {
                        return;
                    }
                    int[] location = new int[2];
                    stillLayout.getLocationOnScreen(location);
                    // location[1] is the still image's top on screen, so adding its height gives
                    // its bottom; a bottom below the screen height means the image is cut off.
                    if ((location[1] + stillLayout.getHeight()) > FSScreen.getScreenHeight(this)) {
                        focusPosition = 0;
                    } else {
                        focusPosition = 1;
                    }
                }
            } else {
                focusPosition = 1;
            }
            // getChildAt counts attached children from the top of the viewport. If child 1 was
            // null above, focusPosition stays 0.
            View view = layoutManager.getChildAt(focusPosition);
            if (view == null) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
            if (viewHolder != null && viewHolder instanceof TopicReplyViewHolder.InnerViewHolder) {
                TopicReplyViewHolder.InnerViewHolder playerHolder = (TopicReplyViewHolder.InnerViewHolder) viewHolder;
                // Rows without media or with an empty media id are skipped, so only real videos
                // start.
                if (playerHolder.getMediaEntity() == null || TextUtils.isEmpty(playerHolder.getMediaEntity().getId())) {
                    return;
                }
                playVideo(playerHolder.getMediaEntity(), playerHolder.getPlayerLayout(), playerHolder.getStillLayout());
            }
        }
    }


    /**
     * Starts inline playback in the given containers. The wake lock is taken before the duplicate
     * check, so even a repeat request for the current video keeps the screen on. A request for the
     * same video id as the current play data returns early; any other request destroys the old
     * player and builds a new one. mTopicDetailEntity must already be set by initHeaderData,
     * because its logid is read without a null check.
     */
    public void playVideo(MediaEntity mediaEntity, ViewGroup playerParent, ViewGroup StillLayout) {
        acquireScreenWake();
        if (mSmallPlayerModel != null && mSmallPlayerModel.getPlayData() != null && TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), mediaEntity.getId())) {
            return;
        }
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
        }
        // Reporting context handed to the player together with the video.
        Map<String, String> currentPageInfoMap = new HashMap<>();
        currentPageInfoMap.put("referpage", mReportPage);
        currentPageInfoMap.put("referaction", "click");
        currentPageInfoMap.put("logid", mTopicDetailEntity.getLogid());
        mSmallPlayerModel = new SmallPlayerModel(playerParent, StillLayout);
        mSmallPlayerModel.setOnCompleteListener(this);
        // A direct video URL is preferred; otherwise the player is asked to resolve the video by
        // id. If both are empty, the new player is created but nothing starts.
        if (!TextUtils.isEmpty(mediaEntity.getVideo_url())) {
            mSmallPlayerModel.playDirectUrl(mediaEntity.getId(), mediaEntity.getName(), mediaEntity.getVideo_url(), 0, currentPageInfoMap, PlayerStyleType.SMALL, false);
        } else if (!TextUtils.isEmpty(mediaEntity.getId())) {
            mSmallPlayerModel.play(mediaEntity.getId(), mediaEntity.getName(), 0, currentPageInfoMap, PlayerStyleType.SMALL, false);
        }
    }

    private void initData(Intent intent) {
        mViewReporter = new CommonViewReporter();
        // Registers this activity for login and logout callbacks; onDestroy unregisters it.
        User.getInstance().register(this);
        if (intent != null) {
            mTopicId = intent.getStringExtra(TOPIC_ID);
            mReplyId = intent.getStringExtra(REPLY_ID);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadBroadAction.ACTION_UPLOADING.name());
        intentFilter.addAction(UploadBroadAction.ACTION_UPLOAD_SUCCESS.name());
        intentFilter.addAction(UploadBroadAction.ACTION_UPLOAD_ERROR.name());
        intentFilter.addAction(UploadBroadAction.ACTION_UPLOAD_CANCEL.name());
        // The null check keeps the receiver registered once; onDestroy unregisters it.
        if (topicReceiver == null) {
            topicReceiver = new TopicReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(topicReceiver, intentFilter);
        }
        // Pages of 10 replies for this topic, optionally centred on the given reply.
        mDataModel = new TopicDetailListPagedDataModel(mTopicId, mReplyId, 10);
        mDataModel.setPageListDataHandler((pageInfo, extraInfo) -> {
            // A null page is ignored, which leaves the loading view and the refresh spinner as
            // they were.
            if (pageInfo == null) {
                return;
            }
            mExtraInfo = extraInfo;
            List listItems = pageInfo.getDataPageList();
            // When a reply id was given, the first row matching it is kept and its index stored,
            // and later matches are removed. Because mReplyIndex is only reset on first-page
            // queries, a match on a later page is removed too. For example, a match at index 0 of
            // page one sets mReplyIndex to 0, and a match at index 3 of page two is dropped.
            if (!TextUtils.isEmpty(mReplyId)) {//去除重复数据
                if (listItems != null && listItems.size() > 0) {
                    for (int i = 0; i < listItems.size(); i++) {
                        TopicReplyEntity topicReplyEntity = (TopicReplyEntity) listItems.get(i);
                        if (TextUtils.equals(topicReplyEntity.getReply_id(), mReplyId)) {
                            if (mReplyIndex == -1) {
                                mReplyIndex = i;
                            } else {
                                listItems.remove(i);
                            }
                        }
                    }
                }
            }
            // The refresh spinner and the full-page loading view are cleared before the branch, so
            // each outcome below starts from the content view.
            mPtrFrameLayout.refreshComplete();
            mLoadingView.setVisibility(View.GONE);
            // Error code "401" goes to the network-error display, "404" to the no-data or deleted
            // display, and anything else to the data path. mExtraInfo is used here without a null
            // check.
            if (TextUtils.equals("401", mExtraInfo.getErrorCode())) {
                showError();
            } else if (TextUtils.equals(String.valueOf(404), mExtraInfo.getErrorCode())) {
                showNoData(mExtraInfo);
            } else {
                showData(listItems, mExtraInfo);
            }
        });
        // The first page is requested at once; its result arrives in the handler above.
        mDataModel.queryFirstPage();
    }

    private void initView() {
        mPtrFrameLayout = findViewById(R.id.load_more_ptr_frame);
        ((TextView) findViewById(R.id.title)).setText(R.string.topic_detail);
        findViewById(R.id.icon_layout).setOnClickListener(this);
        mReplyTopic = findViewById(R.id.ll_reply_topic);
        // Rounded background with a 20dp corner radius for the floating reply button.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xff3f99fa);
        gd.setCornerRadius(FSScreen.dip2px(20));
        mReplyTopic.setBackground(gd);

        mLoadingView = findViewById(R.id.loading_view);
        // The full-page loading view stays up until the first page handler hides it.
        mLoadingView.show();
        mRecyclerView = findViewById(R.id.recycler);
        mList = new ArrayList();
        mAdapter = new MultiAdapter();
        // One reply view holder type serves every row, and the activity is its listener for play,
        // delete, like and empty-area clicks.
        TopicReplyViewHolder topicReplyViewHolder = new TopicReplyViewHolder();
        topicReplyViewHolder.setPlayListener(this);
        topicReplyViewHolder.setDeleteReplyListener(this);
        topicReplyViewHolder.setFrom(TopicReplyViewHolder.TYPE_FROM_TOPIC_DETAIL);
        topicReplyViewHolder.setCommentLikeListener(this);
        topicReplyViewHolder.setReferPage(Page.TOPIC_DETAIL_PAGE.getName());
        topicReplyViewHolder.setOnItemEmptyClickListener(this);
        // The adapter keeps this same list object, so later changes to mList appear after a notify
        // on mLoadMoreAdapter.
        mAdapter.set(mList);
        mAdapter.register(topicReplyViewHolder);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setViewWindowListener(this);
        // Adapter chain from inside out is MultiAdapter, HeaderAndFooterAdapter, then
        // LoadMoreAdapter. The RecyclerView gets the outermost one, so notifications go through
        // mLoadMoreAdapter and every adapter position includes the header count.
        mHeaderAndFooterAdapter = new HeaderAndFooterAdapter(mAdapter);
        mHeaderAndFooterAdapter.addHeaderView(getHeaderView());
        mLoadMoreView = new LoadMoreView(this);
        mLoadMoreAdapter = new LoadMoreAdapter(mHeaderAndFooterAdapter, mLoadMoreView);
        // Two settings passed to LoadMoreAdapter: a preload number of 2 and a minimum request
        // number of 0.
        mLoadMoreAdapter.setPreLoadNum(2);
        mLoadMoreAdapter.setMinRequestNum(0);
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
        CustomDividerItemDecoration customDividerItemDecoration = new CustomDividerItemDecoration(this, 1, true);
        customDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_line));
        mRecyclerView.addItemDecoration(customDividerItemDecoration);
        // Runs after mReplyTopic is bound, because the tip is anchored to that view.
        showTips();
    }

    private void showTips() {
        // One-time guide. The flag is written before the tip is shown, so it appears at most once
        // even if the activity closes before the user sees it.
        if (Preference.instance().getBoolean(PreferenceItem.PREF_SHOW_TOPIC_REPLY_TIP)) {
            return;
        }
        Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_TOPIC_REPLY_TIP, true);
        // Posted so the tip is built after mReplyTopic has been laid out and has a position and
        // size to point at.
        mReplyTopic.post(new Runnable() {
            @Override
            public void run() {
                ShowTipsView showTipsView = new ShowTipsView(TopicDetailActivity.this);
                showTipsView.setRoundArcRect(true);
                showTipsView.setTarget(mReplyTopic);
                showTipsView.setDesc(R.drawable.ic_topic_guide_reply, ShowTipsView.Index.TOP);
                showTipsView.setOnTipClickListener(isRuleView -> {
                    // Tapping the highlighted target starts the reply flow directly.
                    if (isRuleView) {
                        replyTopic();
                    }
                });
                showTipsView.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                this.finish();
                break;
            case R.id.ll_reply_topic:
                replyTopic();
                break;
            default:
                break;
        }
    }


    private void replyTopic() {
        // A signed-out user is sent to login, and ll_reply_topic is registered with LoginForward
        // so loginForward, which carries that ClickID, can resume the reply afterwards.
        if (!User.getInstance().isLogined()) {
            LoginForward.getInstance().register(this, R.id.ll_reply_topic);
            LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager());
            return;
        }
        // Only one upload runs at a time; while FileUploadService reports an upload, a new reply
        // is refused with a toast.
        if (FileUploadService.mIsUploading) {
            ToastUtil.show(TopicDetailActivity.this, R.string.topic_publishing);
            return;
        }
        // The title stays empty if the topic detail has not loaded yet.
        String title = "";
        if (mTopicDetailEntity != null && mTopicDetailEntity.getData() != null) {
            title = mTopicDetailEntity.getData().getTitle();
        }
        // The create-content event is reported before the reply screen opens.
        reportCreateReply();
        ReplyTopicActivity.start(this, mTopicId, title);
    }

    /**
     * Sends the create-content event for this topic with param1 to param3 left empty.
     */
    private void reportCreateReply() {
        Map<String, String> params = new HashMap<>();
        params.put("topicid", mTopicId);
        params.put("referpage", Page.TOPIC_DETAIL_PAGE.getName());
        params.put("param1", "");
        params.put("param2", "");
        params.put("param3", "");
        ReportUtil.instance().reportTopic(ReportUtil.TopicEvent.CREATE_CONTENT, params);
    }

    @Override
    public void onBackPressed() {
        // When PlayerHelper.canBack returns false the press is consumed here; otherwise the
        // activity finishes.
        if (!PlayerHelper.getInstance().canBack(this)) {
            return;
        }
        finish();
    }

    /**
     * Inflates the list header and binds the fields that initHeaderData, showNoData, the load
     * callback and the scroll listener use later. It must run inside initView, before any data
     * arrives. The view is inflated with no parent and handed to HeaderAndFooterAdapter.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_header, null);
        mLayoutEmpty = view.findViewById(R.id.ll_topic_empty);
        mTvEmptyHint = view.findViewById(R.id.tv_hint);
        mCpInfoLayout = view.findViewById(R.id.topic_info);
        mTitle = view.findViewById(R.id.tv_title);
        mDesc = view.findViewById(R.id.tv_desc);
        mLink = view.findViewById(R.id.tv_link);
        mCpName = view.findViewById(R.id.tv_name);
        mComment = view.findViewById(R.id.tv_comment);
        mHeader = view.findViewById(R.id.iv_header);
        mCpLayout = view.findViewById(R.id.ll_cp_info);
        mLine = view.findViewById(R.id.line);
        mVideoReplyView = view.findViewById(R.id.videoview);
        mPhotoReplyView = view.findViewById(R.id.photoview);
        // White background with 13dp rounded corners and a 1dp border for the author block.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(FSScreen.dip2px(13));
        drawable.setStroke(FSScreen.dip2px(1), 0xffdddddd);
        drawable.setColor(0xffffffff);
        mCpLayout.setBackground(drawable);
        return view;
    }

    private void showNoData(ExtraInfo extraInfo) {
        // Statuses 3 and 1 mean the topic itself is gone. The list is cleared, scrolling and
        // pull-to-refresh are disabled, the topic info, link, footer and reply button are hidden,
        // and a fixed message is shown in the empty layout. Any other status only shows the
        // end-of-list footer.
        if (3 == extraInfo.getStatus() || 1 == extraInfo.getStatus()) {
            mList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
            mRecyclerView.setEnabled(false);
            mCpInfoLayout.setVisibility(View.GONE);
            mLoadMoreView.setVisibility(View.GONE);
            mLink.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mTvEmptyHint.setText("本话题已被删除");
            mPtrFrameLayout.setEnabled(false);
            mReplyTopic.setVisibility(View.GONE);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
    }

    private void showError() {
        // With nothing loaded, the whole page shows the no-network state. Otherwise the loaded
        // rows stay visible, the footer shows the no-network state and a toast appears.
        if (mList == null || mList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(this, R.string.net_error_hint);
        }
    }


    /**
     * Status 3 replaces the list with a new first page and rebinds the header. Status 2 appends a
     * following page. Any other status only triggers the notify below.
     */
    private void showData(List<TopicReplyEntity> listItems, ExtraInfo extraInfo) {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (3 == extraInfo.getStatus()) {
            // The list is scrolled to the top before the rows are replaced, so the new first page
            // starts at the header.
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(listItems);
            // Must run after mList is replaced, since it patches the new first row.
            checkFirstPositionData();
            initHeaderData(extraInfo);
            if (mList.size() == 0) {
                mLayoutEmpty.setVisibility(View.VISIBLE);
            } else {
                mLayoutEmpty.setVisibility(View.GONE);
            }
        }
        if (2 == extraInfo.getStatus()) {
            mList.addAll(listItems);
            mLayoutEmpty.setVisibility(View.GONE);
        }
        // The notify goes to the outermost adapter so the header and footer positions stay
        // consistent.
        mLoadMoreAdapter.notifyDataSetChanged();
        autoPlayFirstVideo(extraInfo);
    }

    /**
     * After a first-page load, plays the first reply once the list has laid out, by posting a task
     * delayed 100ms. The first reply row sits at adapter position equal to the header count. With
     * 1 header and completely visible positions 0 to 2, the count of 1 falls inside that range, so
     * child 1 is checked. Because showData scrolls to the top first, child index and adapter
     * position line up here.
     */
    private void autoPlayFirstVideo(ExtraInfo extraInfo) {
        if (3 == extraInfo.getStatus()) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //根据条目的位置调整play的事件
                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int firstVisibleItem, lastVisibleItem;
                        firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                        if (mHeaderAndFooterAdapter.getHeadersCount() >= firstVisibleItem && mHeaderAndFooterAdapter.getHeadersCount() <= lastVisibleItem) {
                            View view = mRecyclerView.getChildAt(mHeaderAndFooterAdapter.getHeadersCount());
                            if (view == null) {
                                return;
                            }
                            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
                            // An empty list means the row found is not a reply, so nothing plays.
                            if (mList == null || mList.size() == 0) {
                                return;
                            }
                            if (viewHolder != null && viewHolder instanceof TopicReplyViewHolder.InnerViewHolder) {
                                TopicReplyViewHolder.InnerViewHolder playerHolder = (TopicReplyViewHolder.InnerViewHolder) viewHolder;
                                if (playerHolder.getMediaEntity() == null || TextUtils.isEmpty(playerHolder.getMediaEntity().getId())) {
                                    return;
                                }
                                playVideo(playerHolder.getMediaEntity(), playerHolder.getPlayerLayout(), playerHolder.getStillLayout());
                            }
                        }

                    }
                }
            }, 100L);
        }
    }

    /**
     * 刷新后保留首条本地发布回复的视频和图片
     */
    private void checkFirstPositionData() {
        // Nothing to restore unless an upload succeeded during this session.
        if (mReplyEntity == null) {
            return;
        }
        if (mList == null || mList.size() == 0) {
            return;
        }
        // Only the first row is checked, since createEntity always inserts the local reply at
        // index 0. The server's copy gets the local video and photos only when its reply id equals
        // the remembered one. For example, if both ids are "r1", the local still image and file
        // paths replace the server's.
        TopicReplyEntity topicReplyEntity = (TopicReplyEntity) mList.get(0);
        if (!TextUtils.equals(topicReplyEntity.getReply_id(), mReplyEntity.getReply_id())) {
            return;
        }
        topicReplyEntity.setVideo_info(mReplyEntity.getVideo_info());
        topicReplyEntity.setPhotos(mReplyEntity.getPhotos());
    }

    /**
     * Binds the header from the topic detail carried in ExtraInfo and stores it in
     * mTopicDetailEntity, which playback and the toolbar title depend on. getData() is assumed
     * non-null once extra data is present.
     */
    private void initHeaderData(ExtraInfo extraInfo) {
        if (extraInfo.getExtraData() == null) {
            return;
        }
        mTopicDetailEntity = (TopicDetailEntity) extraInfo.getExtraData();
        if (!TextUtils.isEmpty(mTopicDetailEntity.getData().getDescription())) {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(mTopicDetailEntity.getData().getDescription());
        } else {
            mDesc.setVisibility(View.GONE);
        }
        // Each tap flips the shared mIsExpanded flag and passes it to the collapsing text view.
        mDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsExpanded = !mIsExpanded;
                mDesc.setExpanded(mIsExpanded);
            }
        });
        if (mTopicDetailEntity.getData().getCp_info() != null) {
            ImageLoader.loadCpRoundWithBorder(mHeader, mTopicDetailEntity.getData().getCp_info().getCp_head(), 1, 0xffdddddd);
            mCpName.setText(mTopicDetailEntity.getData().getCp_info().getCp_name());
        }
        // The browse and join line is set only when browse_num is non-empty; otherwise the view
        // keeps its earlier text.
        if (!TextUtils.isEmpty(mTopicDetailEntity.getData().getBrowse_num())) {
            mComment.setText(String.format(getString(R.string.user_profile_browse_join),
                    mTopicDetailEntity.getData().getBrowse_num(), mTopicDetailEntity.getData().getJoin_num()));
        }
        // The activity link is shown only when both its title and its URL are present.
        if (!TextUtils.isEmpty(mTopicDetailEntity.getData().getActivity_title()) && !TextUtils.isEmpty(mTopicDetailEntity.getData().getActivity_url())) {
            mLink.setVisibility(View.VISIBLE);
            mLink.setText(mTopicDetailEntity.getData().getActivity_title());
            mLink.setOnClickListener((view) -> {
                WebActivity.start(TopicDetailActivity.this, mTopicDetailEntity.getData().getActivity_url(), "");
            });
        } else {
            mLink.setVisibility(View.GONE);
        }
        // The author's type decides where a tap goes: UGC opens the personal home page and PGC
        // opens the CP detail. Other types and a missing cp_info do nothing.
        mCpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopicDetailEntity.getData().getCp_info() != null) {
                    if (TextUtils.equals(Constant.TYPE_UGC, mTopicDetailEntity.getData().getCp_info().getCp_type())) {
                        TopicPersonalHomePageActivity.start(TopicDetailActivity.this, mTopicDetailEntity.getData().getCp_info().getCp_id());
                    } else if (TextUtils.equals(Constant.TYPE_PGC, mTopicDetailEntity.getData().getCp_info().getCp_type())) {
                        CpDetailActivity.start(TopicDetailActivity.this, mTopicDetailEntity.getData().getCp_info());
                    }
                }
            }
        });
        initTitle(mTopicDetailEntity);
        // Both media views are reset to GONE on every header bind, so a topic with no photos and
        // no video shows neither.
        mVideoReplyView.setVisibility(View.GONE);
        mPhotoReplyView.setVisibility(View.GONE);
        if (mTopicDetailEntity.getData().getPhotos() != null && mTopicDetailEntity.getData().getPhotos().size() > 0) {
            // Topic photos are wrapped like a reply's photo list, with an empty reply id and
            // position -1 because the header is not a list row.
            TopicPhotoListEntity entity = new TopicPhotoListEntity();
            entity.setId(mTopicDetailEntity.getData().getId());
            entity.setReply_id("");
            entity.setPhotos(mTopicDetailEntity.getData().getPhotos());
            mPhotoReplyView.setReferPage(mReportPage);
            mPhotoReplyView.setData(entity, -1);
        }
        if (mTopicDetailEntity.getData().getVideo_info() != null) {
            TopicVideoEntity entity = mTopicDetailEntity.getData().getVideo_info();
            // The video entity returned by the detail is changed in place, getting the topic id,
            // an empty reply id and status "1".
            entity.setId(mTopicDetailEntity.getData().getId());
            entity.setReply_id("");
            entity.setStatus("1");
            mVideoReplyView.setReferPage(mReportPage);
            mVideoReplyView.setPlayListener(TopicDetailActivity.this);
            mVideoReplyView.setData(entity, -1);
        }
    }

    /**
     * Builds the header title from an optional mark label and the title text. The mark gets a
     * rounded background span and a bold span, followed by a space. For mark "Hot" and title "X",
     * the mark spans 0 to 3, the space sits at 3 and the bold title starts at 4. mTitle is set
     * only when the title is non-empty. The parameter shadows the field of the same name.
     */
    private void initTitle(TopicDetailEntity mTopicDetailEntity) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mTopicDetailEntity.getData().getMark())) {
            String name = mTopicDetailEntity.getData().getMark();
            spannableStringBuilder.append(name);
            RoundedBackgroundSpan span = new RoundedBackgroundSpan(ContextCompat.getColor(this, R.color.color_topic_list_mark),
                    ContextCompat.getColor(this, R.color.white), FSScreen.dip2px(2));
            span.setBackgroundPadding(FSScreen.dip2px(5), FSScreen.dip2px(1), FSScreen.dip2px(5), FSScreen.dip2px(1));
            span.setLabelTextSize(FSScreen.dip2px(11));
            span.setRadius(FSScreen.dip2px(2));
            spannableStringBuilder.setSpan(span, spannableStringBuilder.length() - name.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.length() - name.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(" ");
        }
        int tempStart = spannableStringBuilder.length();
        if (!TextUtils.isEmpty(mTopicDetailEntity.getData().getTitle())) {
            spannableStringBuilder.append(mTopicDetailEntity.getData().getTitle());
            int tempEnd = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), tempStart, tempEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitle.setText(spannableStringBuilder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Starts an exposure report for each reply row that appears. pos is the row's index in
        // mList, not its adapter position.
        if (mViewReporter != null && holder instanceof TopicReplyViewHolder.InnerViewHolder) {
            TopicReplyEntity item = ((TopicReplyViewHolder.InnerViewHolder) holder).item;
            Map<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("referpage", Page.TOPIC_DETAIL_PAGE.getName());
            eventInfo.put("pos", mList.indexOf(item));
            eventInfo.put("topicid", item.getId());
            eventInfo.put("contentid", item.getReply_id());
            mViewReporter.report(holder, eventInfo, 1000);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // If the row scrolling out holds the video now playing, the player is destroyed, so
        // playback never continues in a recycled view.
        if (mSmallPlayerModel != null) {
            if (holder instanceof PlayerInnerViewHolder) {
                PlayerInnerViewHolder playerHolder = (PlayerInnerViewHolder) holder;
                if (playerHolder.getMediaEntity() == null) {
                    return;
                }
                if (mSmallPlayerModel.checkPlaying(playerHolder.getMediaEntity().getId())) {
                    mSmallPlayerModel.onDestroy();
                }
            }
        }
        // Ends the exposure report started in onViewAttachedToWindow.
        if (mViewReporter != null) {
            mViewReporter.disReport(holder);
        }
    }

    @Override
    public void onCompletion(String videoId) {

    }

    @Override
    public void play(MediaEntity mediaEntity, ViewGroup playerLayout, ViewGroup stillLayout, int mPosition) {
        acquireScreenWake();

        if (mSmallPlayerModel != null && mSmallPlayerModel.getPlayData() != null && TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), mediaEntity.getId())) {
            return;
        }

        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
        }

        Map<String, String> currentPageInfoMap = new HashMap<>();
        currentPageInfoMap.put("referpage", mReportPage);
        currentPageInfoMap.put("referaction", "click");
        currentPageInfoMap.put("logid", mTopicDetailEntity.getLogid());

        mSmallPlayerModel = new SmallPlayerModel(playerLayout, stillLayout);
        if (!TextUtils.isEmpty(mediaEntity.getVideo_url())) {
            mSmallPlayerModel.playDirectUrl(mediaEntity.getId(), mediaEntity.getName(), mediaEntity.getVideo_url(), 0, currentPageInfoMap, PlayerStyleType.SMALL, false);
        } else if (!TextUtils.isEmpty(mediaEntity.getId())) {
            mSmallPlayerModel.play(mediaEntity.getId(), mediaEntity.getName(), 0, currentPageInfoMap, PlayerStyleType.SMALL, false);
        }
        mSmallPlayerModel.setOnCompleteListener(this);
    }

    /**
     * One wake lock is created and reused; it is acquired on each call with no timeout and released in onDestroy.
     */
    protected void acquireScreenWake() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (mWakeLock == null) {
                // These flags keep the screen bright and turn it on when acquired.
                // Non-reference-counted means any number of acquire calls is undone by one
                // release.
                mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "howto:Wakelock");
                mWakeLock.setReferenceCounted(false);
            }
            if (mWakeLock != null) {
                // Acquired with no timeout, so it is held until onDestroy releases it; exceptions
                // from the power service are ignored.
                mWakeLock.acquire();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSmallPlayerModel != null) {
            // The player's lifecycle follows the activity: it pauses with it here and resumes in
            // onResume.
            mSmallPlayerModel.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down everything set up elsewhere: the player, the upload receiver, the login
        // registration and a held wake lock.
        super.onDestroy();
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(topicReceiver);
        User.getInstance().unRegister(this);
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void deleteReply(TopicReplyViewHolder.InnerViewHolder holder, int position) {
        // Requests are ignored while the list is animating or computing layout, when the given
        // position may not match mList.
        if (mRecyclerView.isAnimating() || mRecyclerView.isComputingLayout()) {
            return;
        }
        showDeleteReplyDialog(position);
    }

    /**
     * position is an index into mList. Out-of-range or non-reply entries are ignored. Otherwise a
     * delete request is sent for this topic's reply, and the row is removed only after the server
     * confirms.
     */
    public void deleteReply(int position) {
        if (position < 0 || position >= mList.size()) {
            return;
        }
        if (!(mList.get(position) instanceof TopicReplyEntity)) {
            return;
        }
        TopicReplyEntity entity = (TopicReplyEntity) mList.get(position);
        if (entity == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", mTopicId);
        params.put("reply_id", entity.getReply_id());
        params.put("topic_type", "reply");
        NSubscriber subscriber = new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity replyDelResultEntity) {
                super.onSuccess(replyDelResultEntity);
                // The entity is looked up again by identity, since rows may have been added or
                // removed while the request was in flight; if it is gone, nothing is removed.
                int index = mList.indexOf(entity);
                if (index >= 0) {
                    removeItem(index);
                }
                // The reply button is shown again, as scrolling may have hidden it.
                mReplyTopic.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onFail(BaseEntity replyDelResultEntity) {
                super.onFail(replyDelResultEntity);
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        TopicRest.instance().delTopic(params, subscriber);
    }

    private void showDeleteReplyDialog(int position) {
        CustomDialog dialog = new CustomDialog(TopicDetailActivity.this);
        // The confirmation dialog is 85% of the screen width; only the positive button leads to
        // the delete request.
        dialog.setWidthRatio(0.85f);
        dialog.setTitle(getString(R.string.topic_is_del_content))
                .setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.cancel();
                        deleteReply(position);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                }).show();
    }

    /**
     * position is an mList index and is turned into an adapter position by adding the header
     * count. With 1 header, removing index 2 from a list left with 5 rows notifies removal at 3,
     * then a change over 5 - 3 + 1 = 3 rows starting at 3, which covers the rows that moved up.
     */
    public void removeItem(int position) {
        mList.remove(position);
        position = position + mHeaderAndFooterAdapter.getHeadersCount();
        mLoadMoreAdapter.notifyItemRemoved(position);
        if (position < mList.size()) {
            mLoadMoreAdapter.notifyItemRangeChanged(position, mList.size() - position + mHeaderAndFooterAdapter.getHeadersCount());
        }
    }

    @Override
    public void doLike(TopicReplyViewHolder.InnerViewHolder holder, int position) {
        // Signed-out users get the login dialog but, unlike replies, no LoginForward registration,
        // so the like is not retried after login.
        if (!User.getInstance().isLogined()) {
            LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager());
            return;
        }
        if (position < 0 || position >= mList.size()) {
            return;
        }
        TopicReplyEntity entity = (TopicReplyEntity) mList.get(position);
        if (entity == null) {
            return;
        }

        // A reply already marked liked only gets a toast, and one without a reply id cannot be
        // liked, so neither sends a request.
        if (TextUtils.equals("1", entity.getIs_like())) {
            ToastUtil.show(this, getString(R.string.is_liked));
            return;
        }
        if (TextUtils.isEmpty(entity.getReply_id())) {
            return;
        }

        doLike(holder, entity, position);
    }

    /**
     * Sends the like for this reply using object type "2". On success it marks the reply liked and
     * raises the count only when the count parses as an int, so "12" becomes "13". The icon
     * changes and animates either way. On failure, the server's message is shown when it has one.
     */
    private void doLike(TopicReplyViewHolder.InnerViewHolder holder, TopicReplyEntity item, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("object_id", mTopicId);
        params.put("object_type", "2");
        params.put("comment_id", item.getReply_id());
        CommentRestV2.instance().commentLike(params, addNSubscriber(new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                item.setIs_like("1");
                if (CommonUtil.canParseInt(item.getLike_num())) {
                    int like_num = Integer.parseInt(item.getLike_num()) + 1;
                    item.setLike_num("" + like_num);
                    holder.mTvPraiseNum.setText("" + like_num);
                    holder.mTvPraiseNum.setTextColor(0xff338efc);
                }
                holder.mIvpraise.setImageResource(R.drawable.ic_liked);
                animView(holder.mIvpraise);
            }

            @Override
            protected void onFail(BaseEntity baseEntity) {
                super.onFail(baseEntity);
                if (baseEntity != null && !TextUtils.isEmpty(baseEntity.getRetmsg())) {
                    ToastUtil.show(TopicDetailActivity.this, baseEntity.getRetmsg());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Scales the icon from 0 to 1 on both axes over 300ms. The view is disabled for the length of
     * the animation so repeated taps are ignored.
     */
    public void animView(ImageView iv) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 0, 1);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                iv.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iv.setEnabled(true);
            }
        });
        animatorSet.start();
    }

    @Override
    public void logout() {

    }

    @Override
    public void login(UserEntity entity) {
        // After login the list reloads from the first page with the reply index reset, so rows are
        // fetched again while signed in.
        if (mDataModel != null) {
            mReplyIndex = -1;
            mDataModel.queryFirstPage();
        }
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
        // The adapter position includes the header rows, so the header count is subtracted to get
        // the mList index.
        onItemClick(viewHolder, position - mHeaderAndFooterAdapter.getHeadersCount());
    }

    @Override
    public void onItemEmptyClick(RecyclerView.ViewHolder viewHolder, int position) {
        // This position is passed on unchanged, with no header count subtracted.
        onItemClick(viewHolder, position);
    }

    /**
     * Opens a reply only when it is fully published and approved. A row still uploading and status
     * "0" each show a toast. Status "1" reports the click and opens the reply detail. Any other
     * status does nothing. video_info must be non-null here, which fillVideo ensures for local
     * rows.
     */
    private void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TopicReplyViewHolder.InnerViewHolder) {
            TopicReplyViewHolder.InnerViewHolder item = (TopicReplyViewHolder.InnerViewHolder) viewHolder;
            if (item.item.getVideo_info().isPubishing()) {
                ToastUtil.show(TopicDetailActivity.this, R.string.topic_publishing);
                return;
            }
            if (TextUtils.equals("0", item.item.getStatus())) {
                ToastUtil.show(TopicDetailActivity.this, getString(R.string.topic_content_checking));
                return;
            }
            if (TextUtils.equals("1", item.item.getStatus())) {
                Map<String, Object> params = new HashMap<>();
                params.put("topicid", item.item.getId());
                params.put("contentid", item.item.getReply_id());
                params.put("referpage", Page.TOPIC_DETAIL_PAGE.getName());
                params.put("type", "1");
                params.put("pos", position);
                ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_CONTENT_CLICK, params);
                TopicReplyDetailActivity.start(viewHolder.itemView.getContext(), mTopicDetailEntity == null ? "" : mTopicDetailEntity.getLogid(), item.item);
            }
        }
    }

    /**
     * Called through LoginForward after a login that began from the reply button, to continue the
     * reply flow.
     */
    @ClickID(targetID = R.id.ll_reply_topic)
    public void loginForward() {
        replyTopic();
    }

    /**
     * Tracks uploads for this topic. If the first row is not this upload's task, a local
     * placeholder reply is inserted at the top, except for a cancel; otherwise the first row's view is updated in
     * place.
     */
    public class TopicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Every upload broadcast must carry a DraftInfo under "data"; broadcasts without it
            // are ignored.
            if (intent.getSerializableExtra("data") == null) {
                return;
            }
            DraftInfo draftInfo = (DraftInfo) intent.getSerializableExtra("data");
            int topicType = draftInfo.getTopicType();
            String topicId = draftInfo.getTopicId();
            String replyId = draftInfo.getReplyId();
            int mediaType = draftInfo.getMediaType();
            String taskId = draftInfo.getTaskId();
            int percent = draftInfo.getPercent();
            String review_url = draftInfo.getCheckingVideo();
            UserEntity userEntity = User.getInstance().getUser();
            // Only topic type 0 drafts for this topic, received while a user is signed in, are
            // handled.
            if (topicType != 0 || userEntity == null) {
                return;
            }
            if (!TextUtils.equals(mTopicId, topicId)) {
                return;
            }

            // A new task is one where the list is empty or the first row's task id differs. For
            // example, a first row with task "a" and a broadcast for task "b" inserts a
            // placeholder for "b". A cancel for a task not at the top is ignored.
            if (mList.isEmpty() || (mList.get(0) instanceof TopicReplyEntity && !TextUtils.equals((((TopicReplyEntity) mList.get(0)).getTaskId()), taskId))) {
                if (!TextUtils.equals(intent.getAction(), UploadBroadAction.ACTION_UPLOAD_CANCEL.name())) {
                    createEntity(draftInfo, userEntity);
                }
                return;
            }

            // Only the first reply row, at the header-count adapter position, is updated, and only
            // while it is on screen; its tag must be a TopicReplyEntity with the same task id.
            View view = mManager.findViewByPosition(mHeaderAndFooterAdapter.getHeadersCount());
            if (view != null && mRecyclerView.getChildViewHolder(view) != null) {
                if (view.getTag() == null) {
                    return;
                }
                if (!TextUtils.equals(((TopicReplyEntity) view.getTag()).getTaskId(), taskId)) {
                    return;
                }
                TopicReplyViewHolder.InnerViewHolder holder = (TopicReplyViewHolder.InnerViewHolder) mRecyclerView.getChildViewHolder(view);
                // Progress updates the row's bar and percentage, and also the entity, so a rebind
                // shows the same state; they apply only to media type 4.
                if (TextUtils.equals(intent.getAction(), UploadBroadAction.ACTION_UPLOADING.name()) && mediaType == 4) {
                    Log.e("progress", percent + "");
                    holder.mProgress.setProgress(percent);
                    holder.mTvPercent.setText("" + percent);
                    holder.mProgressLayout.setVisibility(View.VISIBLE);
                    holder.item.getVideo_info().setProgress(percent);
                    holder.item.getVideo_info().setPubishing(true);
                }
                // On success the placeholder takes the real reply id, the checking mark and the
                // review video URL, and status "0" makes clicks show the under-review toast. It is
                // remembered in mReplyEntity so a later refresh keeps the local media.
                if (TextUtils.equals(intent.getAction(), UploadBroadAction.ACTION_UPLOAD_SUCCESS.name())) {
                    holder.item.getVideo_info().setPubishing(false);
                    holder.item.setReply_id(replyId);
                    holder.item.setMark(getString(R.string.topic_checking));
                    holder.item.getVideo_info().setVideo_url(review_url);
                    holder.item.setStatus("0");
                    mReplyEntity = holder.item;
                    mLoadMoreAdapter.notifyDataSetChanged();
                }

                if (TextUtils.equals(intent.getAction(), UploadBroadAction.ACTION_UPLOAD_CANCEL.name())) {
                    if (mList != null && !mList.isEmpty()) {
                        // Every row with the cancelled task id is removed. Iterator.remove is used
                        // so removing during the loop does not throw
                        // ConcurrentModificationException.
                        for (Iterator<Object> iterator = mList.iterator(); iterator.hasNext(); ) {
                            Object next = iterator.next();
                            if (next instanceof TopicReplyEntity) {
                                if (TextUtils.equals(((TopicReplyEntity) next).getTaskId(), taskId)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    mLoadMoreAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Builds a local placeholder reply from the draft with a fixed display time, using the
         * current user as author, the draft's photos and a local video marked as publishing. It
         * goes in at index 0, hides the empty layout and scrolls to the top so the upload progress
         * is visible.
         */
        private void createEntity(DraftInfo draftInfo, UserEntity userEntity) {
            TopicReplyEntity replyEntity = new TopicReplyEntity();
            replyEntity.setId(draftInfo.getReplyId());
            replyEntity.setDescription(draftInfo.getDesc());
            replyEntity.setTaskId(draftInfo.getTaskId());
            replyEntity.setReply_time("刚刚");
            fillCpInfo(replyEntity, userEntity);
            fillPhotos(replyEntity, draftInfo);
            fillVideo(replyEntity, draftInfo);
            mList.add(0, replyEntity);
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
            mLayoutEmpty.setVisibility(View.GONE);
            mRecyclerView.scrollToPosition(0);
            mLoadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The signed-in user becomes the reply's author with type UGC.
     */
    public void fillCpInfo(TopicReplyEntity replyEntity, UserEntity userEntity) {
        CpListEntity.Cp cpEntity = new CpListEntity.Cp();
        cpEntity.setCp_id(userEntity.getUserhash());
        cpEntity.setCp_head(userEntity.getAvatar());
        cpEntity.setCp_name(userEntity.getUsername());
        cpEntity.setCp_type(Constant.TYPE_UGC);
        replyEntity.setCp_info(cpEntity);
    }

    /**
     * Each local image path becomes one photo entity; an empty image list gives an empty photo
     * list, and the draft's list must not be null.
     */
    public void fillPhotos(TopicReplyEntity replyEntity, DraftInfo draftInfo) {
        ArrayList<String> images = draftInfo.getImages();
        ArrayList<TopicPhotoEntity> photoEntities = new ArrayList<>();
        for (String path : images) {
            TopicPhotoEntity photoEntity = new TopicPhotoEntity();
            photoEntity.setUrl(path);
            photoEntities.add(photoEntity);
        }
        replyEntity.setPhotos(photoEntities);
    }

    /**
     * A video entity is created for every placeholder, even one with photos only. It is marked
     * local and publishing with the task id, so onItemClick blocks opening it until the success
     * broadcast clears the flag. The duration is cast to int before TimeUtil formats it.
     */
    public void fillVideo(TopicReplyEntity replyEntity, DraftInfo draftInfo) {
        TopicVideoEntity videoEntity = new TopicVideoEntity();
        String thubmPath = draftInfo.getThubmPath();
        long duration = draftInfo.getDuration();
        videoEntity.setDuration(TimeUtil.convertTime((int) duration));
        videoEntity.setStill(thubmPath);
        videoEntity.setVideo_type("2");
        videoEntity.setFrom("local");
        videoEntity.setPubishing(true);
        videoEntity.setTaskId(draftInfo.getTaskId());
        replyEntity.setVideo_info(videoEntity);
    }
}
