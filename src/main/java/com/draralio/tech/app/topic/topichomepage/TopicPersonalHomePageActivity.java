/*
 * Shows one user's profile page: a header with that user's avatar, name and signature above a
 * paged list of the topics and replies they posted. onCreate builds a chain of adapters around the
 * shared mList and wires the listeners, then initData reads the user id and asks
 * UserProfileListModel for the first page. Its page handler turns each UserProfileEntity into a
 * TopicEntity or TopicReplyEntity and hands the batch to showData or showError, which replace or
 * extend mList. One SmallPlayerModel at a time plays inline video, started from a row or by
 * autoPlay when scrolling stops, and it holds a screen wake lock until onPause. Delete and like
 * actions call the REST layer and update mList or the row only when the call succeeds.
 */
package com.draralio.tech.app.topic.topichomepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.activity.PersonalSettingActivity;
import com.draralio.tech.app.adapter.HeaderAndFooterAdapter;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.data.UserProfileListModel;
import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.entity.question.UserProfileEntity;
import com.draralio.tech.app.entity.question.UserProfileListEntity;
import com.draralio.tech.app.rest.comment.CommentRestV2;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.app.topic.topicdetail.TopicPhotoReplyView;
import com.draralio.tech.app.topic.topicdetail.TopicReplyViewHolder;
import com.draralio.tech.app.topic.topicdetail.TopicVideoReplyView;
import com.draralio.tech.app.topic.topicreply.TopicReplyDetailActivity;
import com.draralio.tech.app.utils.CommonUtil;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.CustomDividerItemDecoration;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.module.SmallPlayerModel;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerStyleType;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the row view holders' callbacks (play, delete, like, empty-area click), the player's
 * completion, the adapter's attach and detach events and the User login events; all are wired up
 * in initRecyclerView or initData.
 */
public class TopicPersonalHomePageActivity extends BaseActivity implements View.OnClickListener, TopicVideoReplyView.PlayListener,
        SmallPlayerModel.OnCompleteListener, MultiAdapter.OnViewWindowListener,  UserProfileCreateTopicViewHolder.DeleteCreateReplyListener, TopicReplyViewHolder.DeleteReplyListener, TopicReplyViewHolder.CommentLikeListener, Listener, TopicPhotoReplyView.OnItemEmptyClickListener {

    /**
     * Intent key for the user id: start() writes it, and initData and initCpInfo read it back into
     * id.
     */
    public static final String EXTRA_ID = "extra_id";


    /**
     * Id of the user whose page is shown; isSelf compares it with the logged-in user's hash to
     * decide whether the edit button and the "you" wording appear.
     */
    private String id;
    /**
     * The header views are looked up in getHeaderView, which must run before initListener attaches
     * click listeners to mEdit and mFollow.
     */
    private ImageView mHeader;
    private TextView mIntroduce;
    private ImageView mFollow;
    private TextView mEdit;
    private LoadMoreView mLoadMoreView;
    private LoadingView mLoadingView;
    /**
     * Created in initData; the retry, load-more and login callbacks all query through it.
     */
    private UserProfileListModel mDataModel;
    /**
     * Replaced on every page response; load state 2 reads its status to tell a first empty page
     * from the end of a longer list.
     */
    private ExtraInfo mExtraInfo;
    /**
     * Profile data from the latest response that carried extra data; supplies the logid for
     * reports and the reply detail screen.
     */
    private UserProfileListEntity mUserProfileListEntity;
    private RecyclerView mRecyclerView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private MultiAdapter mAdapter;
    /**
     * Raw list shared by reference with MultiAdapter, mixing TopicEntity and TopicReplyEntity in
     * display order; indexes here are adapter positions minus the header count, and any change
     * must be followed by a notify on mLoadMoreAdapter, the adapter the RecyclerView holds.
     */
    private List mList;
    private HeaderAndFooterAdapter mHeaderAndFooterAdapter;
    /**
     * The single active inline player; each new video destroys the previous one before replacing
     * it.
     */
    private SmallPlayerModel mSmallPlayerModel;
    /**
     * Set to the user-dynamic page name in initData and sent as referpage with each playback
     * report.
     */
    private String mReportPage = "";
    private LinearLayout mEmptyLayout;
    private TextView mTvEmpty;
    /**
     * Created lazily by acquireScreenWake; onPause releases it and onResume takes it again only if
     * it was ever created.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come first because initListener attaches to views it creates, and initData
        // comes last because the query it starts calls back into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_personal_home_page);
        initView();
        initListener();
        initData(getIntent());
    }

    private void initListener() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        // Retry from the full-screen error state reloads the first page.
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show();
            mDataModel.queryFirstPage();
        });

        // Tapping the footer, for example after a network error, shows the loading footer and asks
        // for the next page.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mDataModel.queryNextPage();
        });
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                // The load-more adapter stops asking for pages once the model's page info reports
                // no more.
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int state) {
                // State 2 shows either the empty layout or the no-data footer, and state 1 hides
                // the footer; other states change nothing here.
                switch (state) {
                    case 2:
                        // first page with no items: show the empty layout
                        if (3 == mExtraInfo.getStatus() && (mList == null || mList.size() == 0)) {
                            mLoadMoreView.show(LoadMoreView.Type.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            // The empty message is worded for the viewer's own page or for someone
                            // else's.
                            if (isSelf()) {
                                mTvEmpty.setText(getString(R.string.topic_no_dynamic_you));
                            } else {
                                mTvEmpty.setText(getString(R.string.topic_no_dynamic_he));
                            }
                        } else {
                            mLoadMoreView.show(LoadMoreView.Type.NODATA);
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.GONE);
                        break;
                }
            }
        });
        // Adapter positions count the header row, so it is subtracted to get an mList index; with
        // one header, adapter position 3 maps to mList index 2.
        mAdapter.setOnItemClickListener((view, holder, position) -> {
            onItemClick(holder, position - mHeaderAndFooterAdapter.getHeadersCount());
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A video is picked only once the list comes to rest, not while it is still
                // scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlay();
                }
            }
        });
    }
    /**
     * Takes an mList index; negative values, such as taps on the header, fall out at the bounds
     * check. Only status "1" opens the detail screen, "0" and "2" show a toast, and any other
     * status is ignored.
     */
    private void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        if (position < 0 || position >= mList.size()) {
            return;
        }
        if (mList.get(position) instanceof TopicEntity) {
            TopicEntity topicEntity = (TopicEntity) mList.get(position);
            if (TextUtils.equals("0", topicEntity.getStatus())) {
                ToastUtil.show(this, getString(R.string.topic_content_checking));
                return;
            } else if (TextUtils.equals("2", topicEntity.getStatus())) {
                ToastUtil.show(this, getString(R.string.topic_content_check_fail));
                return;
            } else if (!TextUtils.equals("1", topicEntity.getStatus())) {
                return;
            }

            TopicDetailActivity.start(this, topicEntity.getId());
        } else if (mList.get(position) instanceof TopicReplyEntity) {
            TopicReplyEntity entity = (TopicReplyEntity) mList.get(position);
            if (TextUtils.equals("0", entity.getStatus())) {
                ToastUtil.show(this, getString(R.string.topic_content_checking));
                return;
            } else if (TextUtils.equals("2", entity.getStatus())) {
                ToastUtil.show(this, getString(R.string.topic_content_check_fail));
                return;
            } else if (!TextUtils.equals("1", entity.getStatus())) {
                return;
            }
            // Reports the click before opening the reply detail.
            Map<String, Object> map = new HashMap<>();
            map.put("topicid", entity.getId());
            map.put("contentid", entity.getReply_id());
            map.put("referpage", Page.USER_DYNAMIC_PAGE.getName());
            map.put("pos", position - mHeaderAndFooterAdapter.getHeadersCount());
            ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_CONTENT_CLICK, map);
            // When no profile data has arrived yet, an empty logid is passed.
            TopicReplyDetailActivity.start(this, mUserProfileListEntity == null ? "" : mUserProfileListEntity.getLogid(), (TopicReplyEntity) mList.get(position));
        }
    }
    /**
     * Chooses child index 0 or 1 among the laid-out children, not an adapter position. With three
     * or more rows visible (span ≥ 2) it takes child 1. Otherwise it takes child 1 only if that
     * child's cover fits fully on screen; for example, a cover bottom at 1900 px on a 1920 px
     * screen picks child 1, while 2000 px keeps child 0.
     */
    private void autoPlay() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        int firstPosition = layoutManager.findFirstVisibleItemPosition();

        int span = layoutManager.findLastVisibleItemPosition() - firstPosition;

        int currentPosition = 0;
        if (span < 2) {
            View childAt = layoutManager.getChildAt(1);
            if (childAt != null) {
                View stillLayout = childAt.findViewById(R.id.iv_still);//封面
                if (stillLayout == null) {
                    // If child 1 has no cover view, it is not a media row and nothing is started.
                    return;
                }
                int[] location = new int[2];
                stillLayout.getLocationOnScreen(location);
                if (location[1] + stillLayout.getHeight() <= FSScreen.getScreenHeight(this)) {
                    currentPosition = 1;
                }
            }
        } else {
            currentPosition = 1;
        }

        View childAt = layoutManager.getChildAt(currentPosition);
        if (childAt == null) {
            return;
        }
        RecyclerView.ViewHolder childViewHolder = mRecyclerView.getChildViewHolder(childAt);
        // Only reply rows with a media id start playing here; topic rows play only through the
        // play callback.
        if (childViewHolder != null && childViewHolder instanceof TopicReplyViewHolder.InnerViewHolder) {
            TopicReplyViewHolder.InnerViewHolder viewHolder = (TopicReplyViewHolder.InnerViewHolder) childViewHolder;
            if (viewHolder.getMediaEntity() != null && !TextUtils.isEmpty(viewHolder.getMediaEntity().getId())) {
                playVideo(viewHolder.getMediaEntity(), viewHolder.getPlayerLayout(), viewHolder.getStillLayout());
            }
        }
    }

    /**
     * The wake lock is taken before the same-video check, so the screen stays on even when the
     * current video is simply kept.
     */
    public void playVideo(MediaEntity mediaEntity, ViewGroup player, ViewGroup stillLayout) {
        acquireScreenWake();
        // The same video id means this video is already loaded, so it is left running instead of
        // restarting.
        if (mSmallPlayerModel != null && mSmallPlayerModel.getPlayData() != null && TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), mediaEntity.getId())) {
            return;
        }
        if (mSmallPlayerModel != null) {
            // The old player is torn down before a new one is bound to other containers, so only
            // one plays at a time.
            mSmallPlayerModel.onDestroy();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("referpage", mReportPage);
        map.put("referaction", "click");
        map.put("logid", (mUserProfileListEntity == null || TextUtils.isEmpty(mUserProfileListEntity.getLogid())) ? "" : mUserProfileListEntity.getLogid());
        mSmallPlayerModel = new SmallPlayerModel(player, stillLayout);
        mSmallPlayerModel.setOnCompleteListener(this);
        // A direct URL is preferred over resolving by id; with neither, the player is created but
        // nothing is started.
        if (!TextUtils.isEmpty(mediaEntity.getVideo_url())) {
            mSmallPlayerModel.playDirectUrl(mediaEntity.getId(), mediaEntity.getName(), mediaEntity.getVideo_url(), 0, map, PlayerStyleType.SMALL, false);
        } else if (!TextUtils.isEmpty(mediaEntity.getId())) {
            mSmallPlayerModel.play(mediaEntity.getId(), mediaEntity.getName(), 0, map, PlayerStyleType.SMALL, false);
        }
    }
    /**
     * Returns at once when the intent carries the id already shown, so the same user is not loaded
     * twice.
     */
    private void initData(Intent intent) {
        mReportPage = Page.USER_DYNAMIC_PAGE.getName();
        if (intent != null) {
            if (TextUtils.equals(id, intent.getStringExtra(EXTRA_ID))) {
                return;
            }
            id = intent.getStringExtra(EXTRA_ID);
        }
        // Registers for login events so the page can reload after the user logs in; onDestroy
        // removes the registration.
        User.getInstance().register(this);
        mDataModel = new UserProfileListModel(10, id);
        // Runs for every page response: it stores the extra info, keeps profile data when present,
        // flattens the items, hides the spinner, then routes status 1 to showError and everything
        // else to showData.
        mDataModel.setPageListDataHandler((pageInfo, extraInfo) -> {
            mExtraInfo = extraInfo;
            if (extraInfo.getExtraData() != null) {
                mUserProfileListEntity = (UserProfileListEntity) extraInfo.getExtraData();
            }
            List<UserProfileEntity> list = pageInfo.getDataPageList();
            ArrayList arrayList = new ArrayList();
            arrayList.clear();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Items are kept by type, "reply" as its reply and "topic" as its topic; any
                    // other type is dropped from the page.
                    if (TextUtils.equals(list.get(i).getType(), "reply")) {
                        arrayList.add(list.get(i).getReply());
                    } else if (TextUtils.equals(list.get(i).getType(), "topic")){
                        arrayList.add(list.get(i).getTopic());
                    }
                }
            }
            mLoadingView.setVisibility(View.GONE);
            if (extraInfo != null && 1 == extraInfo.getStatus()) {
                showError();
            } else {
                if (extraInfo == null) {
                    showNoData(extraInfo);
                    return;
                }
                showData(arrayList, extraInfo);
            }
        });

        mDataModel.queryFirstPage();
    }

    /**
     * Called only for status-3 (first-page) responses. It fills the header from the cp info and
     * falls back to a fixed text when the signature is empty. The follow button stays hidden in
     * both branches, and edit is shown only on the viewer's own page.
     */
    private void initCpInfo(ExtraInfo extraInfo) {
        if (extraInfo.getExtraData() == null) {
            return;
        }
        CpListEntity.Cp cpInfo = ((UserProfileListEntity) extraInfo.getExtraData()).getData().getCp_info();
        if (getIntent() != null) {
            id = getIntent().getStringExtra(EXTRA_ID);
            if (cpInfo != null) {
                TextView title = findViewById(R.id.title);
                title.setText(cpInfo.getCp_name());
                ImageLoader.loadCpRound(mHeader, cpInfo.getCp_head());
                mIntroduce.setText(TextUtils.isEmpty(cpInfo.getSignature()) ? "这家伙很懒，什么都没留下" : cpInfo.getSignature());
            }

            if (isSelf()) {
                //自己不显示关注
                mFollow.setVisibility(View.GONE);
                mEdit.setVisibility(View.VISIBLE);
            } else {
                mFollow.setVisibility(View.GONE);
                mEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false while logged out; otherwise true only when the logged-in user's hash equals
     * id.
     */
    private boolean isSelf() {
        if (!User.getInstance().isLogined()) {
            return false;
        }
        return TextUtils.equals(User.getInstance().getUser().getUserhash(), id) ? true : false;
    }

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, TopicPersonalHomePageActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    /**
     * Builds the adapter chain: MultiAdapter renders mList, HeaderAndFooterAdapter puts the
     * profile header above it, and LoadMoreAdapter adds the LoadMoreView footer. The RecyclerView
     * holds the outermost one, so every notify goes to mLoadMoreAdapter and every position must be
     * offset by the header count.
     */
    private void initRecyclerView() {
        mTvEmpty = (TextView) findViewById(R.id.tv_personal_empty);
        mEmptyLayout = (LinearLayout) findViewById(R.id.ll_topic_empty);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mLoadingView.show();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mList = new ArrayList();
        mAdapter = new MultiAdapter();
        //回复
        TopicReplyViewHolder topicReplyViewHolder = new TopicReplyViewHolder();
        // Routes this holder's play, delete, like and empty-area clicks back to the activity.
        topicReplyViewHolder.setPlayListener(this);
        topicReplyViewHolder.setDeleteReplyListener(this);
        topicReplyViewHolder.setCommentLikeListener(this);
        topicReplyViewHolder.setOnItemEmptyClickListener(this);
        topicReplyViewHolder.setFrom(TopicReplyViewHolder.TYPE_FROM_PERSONAL_HOME_PAGE);
        topicReplyViewHolder.setReferPage(Page.USER_DYNAMIC_PAGE.getName());
        mAdapter.register(topicReplyViewHolder);
        //发布的帖子
        UserProfileCreateTopicViewHolder userProfileCreateTopicViewHolder = new UserProfileCreateTopicViewHolder();
        userProfileCreateTopicViewHolder.setDeleteCreateReplyListener(this);
        userProfileCreateTopicViewHolder.setReferPage(mReportPage);
        userProfileCreateTopicViewHolder.setOnItemEmptyClickListener(this);
        userProfileCreateTopicViewHolder.setPlayListener(this);
        mAdapter.setViewWindowListener(this);
        mAdapter.register(userProfileCreateTopicViewHolder);
        mAdapter.set(mList);

        mHeaderAndFooterAdapter = new HeaderAndFooterAdapter(mAdapter);
        mHeaderAndFooterAdapter.addHeaderView(getHeaderView());
        mLoadMoreView = new LoadMoreView(this);
        mLoadMoreAdapter = new LoadMoreAdapter(mHeaderAndFooterAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        mLoadMoreAdapter.setMinRequestNum(0);
        //垂直方向
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
        CustomDividerItemDecoration divider = new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL, true);//true头部添加一个分割线
        Drawable shapeDrawable = ContextCompat.getDrawable(this, R.drawable.shape_divider_line);
        divider.setDrawable(shapeDrawable);
        mRecyclerView.addItemDecoration(divider);
    }

    private void initView() {
        initRecyclerView();

    }

    /**
     * Inflated with no parent, because HeaderAndFooterAdapter places it. The header fields it sets
     * are used later by initListener and initCpInfo.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_topic_homepage_header, null);
        mHeader = (ImageView) view.findViewById(R.id.cp_head);
        mIntroduce = (TextView) view.findViewById(R.id.tv_introduce);
        mFollow = (ImageView) view.findViewById(R.id.iv_follow);
        mEdit = (TextView) view.findViewById(R.id.tv_edit);
        // Gives the edit button a 1 dp grey outline with 3 dp corners, and the dynamic underline a
        // solid 2 dp rounded fill.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(FSScreen.dip2px(1), 0xff666666);
        gradientDrawable.setCornerRadius(FSScreen.dip2px(3));
        mEdit.setBackground(gradientDrawable);

        View lineDynamic = view.findViewById(R.id.line_dynamic);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(FSScreen.dip2px(2));
        bgDrawable.setColor(0xff43a0ff);
        lineDynamic.setBackground(bgDrawable);
        return view;
    }

    /**
     * With nothing shown yet the error takes the whole screen with retry; with rows already
     * present only the footer changes and a toast appears.
     */
    private void showError() {
        if (mList == null || mList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(this, R.string.net_error_hint);
        }
    }

    /**
     * Status 3 replaces the list, scrolls to the top and refreshes the header; status 2 appends
     * the batch. Any other status only triggers a redraw.
     */
    private void showData(ArrayList mDatas, ExtraInfo extraInfo) {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (3 == extraInfo.getStatus()) {
            mRecyclerView.scrollTo(0, 0);
            mList.clear();
            mList.addAll(mDatas);
            initCpInfo(extraInfo);
        }
        if (2 == extraInfo.getStatus()) {
            mList.addAll(mDatas);
        }

        mLoadMoreAdapter.notifyDataSetChanged();
    }


    /**
     * A first-page result clears the list; any other result only switches the footer to no-data.
     */
    private void showNoData(ExtraInfo extraInfo) {
        if (3 == extraInfo.getStatus()) {
            mList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }

    }

    /**
     * Releases the player and the login registration so the destroyed activity gets no more
     * callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
        }
        User.getInstance().unRegister(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from mFollow match no case and are ignored.
        switch (v.getId()) {
            case R.id.icon_layout:
                finish();
                break;
            case R.id.tv_edit:
                PersonalSettingActivity.start(this);
                break;
        }
    }

    /**
     * Called from a row's play button. It works like playVideo, except the completion listener is
     * set after playback starts; position is not used.
     */
    @Override
    public void play(MediaEntity mediaEntity, ViewGroup player, ViewGroup stillLayout, int position) {
        acquireScreenWake();
        if (mSmallPlayerModel != null && mSmallPlayerModel.getPlayData() != null && TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), mediaEntity.getId())) {
            return;
        }
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("referpage", mReportPage);
        map.put("referaction", "click");
        map.put("logid", (mUserProfileListEntity == null || TextUtils.isEmpty(mUserProfileListEntity.getLogid())) ? "" : mUserProfileListEntity.getLogid());
        mSmallPlayerModel = new SmallPlayerModel(player, stillLayout);
        if (!TextUtils.isEmpty(mediaEntity.getVideo_url())) {
            mSmallPlayerModel.playDirectUrl(mediaEntity.getId(), mediaEntity.getName(), mediaEntity.getVideo_url(), 0, map, PlayerStyleType.SMALL, false);
        } else if (!TextUtils.isEmpty(mediaEntity.getId())) {
            mSmallPlayerModel.play(mediaEntity.getId(), mediaEntity.getName(), 0, map, PlayerStyleType.SMALL, false);
        }
        mSmallPlayerModel.setOnCompleteListener(this);
    }


    /**
     * Finishing a video does nothing; the player stays bound until it is replaced or destroyed.
     */
    @Override
    public void onCompletion(String id) {

    }

    /**
     * The screen-bright wake lock is made once and acquired only if it is not already held.
     * Failures from the power service are ignored.
     */
    protected void acquireScreenWake() {
        // The bright-screen level with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. It
        // is acquired with no timeout, so it stays held until onPause releases it.
        try {
            if (mWakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "howto:Wakelock");
            }
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * When a player row scrolls out of the window while its video is the one playing, the player
     * is destroyed so no sound plays from an off-screen row.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        if (mSmallPlayerModel == null) {
            return;
        }
        if (viewHolder instanceof PlayerInnerViewHolder) {
            PlayerInnerViewHolder playerViewHolder = (PlayerInnerViewHolder) viewHolder;
            if (playerViewHolder.getMediaEntity() == null) {
                return;
            }
            if (mSmallPlayerModel.checkPlaying(playerViewHolder.getMediaEntity().getId())) {
                mSmallPlayerModel.onDestroy();
            }

        }
    }

    /**
     * Ignored while the list is animating or laying out, when positions may be shifting. Otherwise
     * asks for confirmation to delete a posted topic.
     */
    @Override
    public void deleteCreateReply(UserProfileCreateTopicViewHolder.InnerViewHolder viewHolder, int position) {
        if (mRecyclerView.isAnimating() || mRecyclerView.isComputingLayout()) {
            return;
        }
        showDeleteReplyDialog(position, false);
    }
    /**
     * Takes an mList index and converts it to an adapter position before notifying. Example: with
     * one header, removing index 2 from five items leaves four and removes adapter position 3.
     * Because 3 differs from 4, positions 3 to 4 (count 4 - 3 + 1 = 2) are refreshed so the
     * shifted rows rebind with their new positions.
     */
    public void removeItem(int position) {
        mList.remove(position);
        int mHeaderCount = mHeaderAndFooterAdapter.getHeadersCount();
        position += mHeaderCount;
        mLoadMoreAdapter.notifyItemRemoved(position);
        if (position != mList.size()) {
            mLoadMoreAdapter.notifyItemRangeChanged(position, mList.size() - position + mHeaderCount);
        }
    }
    @Override
    public void deleteReply(TopicReplyViewHolder.InnerViewHolder viewHolder, int position) {
        if (mRecyclerView.isAnimating() || mRecyclerView.isComputingLayout()) {
            return;
        }
        showDeleteReplyDialog(position, true);
    }
    /**
     * The dialog is 85% of the screen width. Confirming closes it first, then isReply chooses
     * whether a reply or a posted topic is deleted.
     */
    private void showDeleteReplyDialog(int position, boolean isReply) {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setWidthRatio(0.85f);
        customDialog.setTitle(getString(R.string.topic_is_del_content)).
                setMessage(null).setOk(getString(R.string.ok)).setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.cancel();
                        if (isReply) {
                            deleteReply(position);
                        } else {
                            deleteCreateReply(position);
                        }
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null)
                            dialog.cancel();
                    }
                }).show();
    }
    /**
     * Checks bounds and type again because the list can change while the dialog is open. Sends the
     * topic id with an empty reply_id and type "topic". On success it finds the entity's current
     * index again before removing it, since earlier rows may have moved; errors are ignored and
     * leave the row in place.
     */
    private void deleteCreateReply(final int position) {
        if (position < 0 || position >= mList.size()) {
            return;
        }

        if (!(mList.get(position) instanceof TopicEntity)) {
            return;
        }
        final TopicEntity entity = (TopicEntity) mList.get(position);
        if (entity == null || TextUtils.isEmpty(entity.getId())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.getId());
        map.put("reply_id", "");
        map.put("topic_type", "topic");
        NSubscriber NSubscriber = new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity data) {
                super.onSuccess(data);
                int index = mList.indexOf(entity);
                if (index >= 0) {
                    removeItem(index);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        TopicRest.instance().delTopic(map, NSubscriber);
    }

    /**
     * Same flow as for topics, but sends the reply's reply_id with type "reply".
     */
    private void deleteReply(final int position) {

        if (position < 0 || position >= mList.size()) {
            return;
        }

        if (!(mList.get(position) instanceof TopicReplyEntity)) {
            return;
        }

        final TopicReplyEntity entity = (TopicReplyEntity) mList.get(position);
        if (entity == null || TextUtils.isEmpty(entity.getId())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.getId());
        map.put("reply_id", entity.getReply_id());
        map.put("topic_type", "reply");
        NSubscriber NSubscriber = new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity data) {
                super.onSuccess(data);
                int index = mList.indexOf(entity);
                if (index >= 0) {
                    removeItem(index);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        TopicRest.instance().delTopic(map, NSubscriber);
    }

    /**
     * Logged-out users get the login dialog instead. An already liked reply ("1") shows a toast,
     * and a reply without a reply_id is skipped without feedback.
     */
    @Override
    public void doLike(TopicReplyViewHolder.InnerViewHolder viewHolder, int position) {
        if (!User.getInstance().isLogined()) {
            LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager());
            return;
        }


        if (position < 0 || position >= mList.size()) {
            return;
        }

        final TopicReplyEntity entity = (TopicReplyEntity) mList.get(position);
        if (entity == null) {
            return;
        }
        if (TextUtils.equals("1", entity.getIs_like())) {
            ToastUtil.show(this, getString(R.string.is_liked));
            return;
        }
        if (TextUtils.isEmpty(entity.getReply_id())) {
            return;
        }
        doLike(viewHolder, entity, position);
    }

    /**
     * Sends a like for the reply's comment. On success it marks the entity as liked, raises a
     * numeric count by one (for example "12" becomes 13) and recolours it, then swaps the icon and
     * animates it. A count that cannot be parsed keeps its old text, but the icon still changes.
     */
    private void doLike(final TopicReplyViewHolder.InnerViewHolder viewHolder, final TopicReplyEntity item, final int position) {

        Map<String, Object> map = new HashMap<>();
        map.put("object_id", item.getId());
        map.put("object_type", "2");
        map.put("comment_id", item.getReply_id());

        CommentRestV2.instance().commentLike(map, addNSubscriber(new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                item.setIs_like("1");

                if (CommonUtil.canParseInt(item.getLike_num())) {
                    int zanNum = Integer.parseInt(item.getLike_num()) + 1;
                    item.setLike_num(zanNum + "");
                    viewHolder.mTvPraiseNum.setText(zanNum + "");
                    viewHolder.mTvPraiseNum.setTextColor(0xff338efc);
                }
                viewHolder.mIvpraise.setImageResource(R.drawable.ic_liked);

                animView(viewHolder.mIvpraise);
            }

            @Override
            protected void onFail(BaseEntity baseEntity) {
                super.onFail(baseEntity);
                if (baseEntity == null || TextUtils.isEmpty(baseEntity.getRetmsg())) {
                    return;
                }
                ToastUtil.show(TopicPersonalHomePageActivity.this, baseEntity.getRetmsg());
            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Pauses playback and lets the screen sleep while the page is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onPause();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * The wake lock is taken again only if it was created before, meaning some video played on
     * this page earlier.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onResume();
        }
        if (mWakeLock != null) {
            acquireScreenWake();
        }
    }

    /**
     * Scales the icon from 0 to full size over 300 ms at constant speed, and disables it for that
     * time so repeated taps do nothing.
     */
    public void animView(final ImageView iv) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(iv, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(iv, "scaleY", 0.0f, 1.0f)
        );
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

    /**
     * Nothing happens on logout; the list stays as loaded.
     */
    @Override
    public void logout() {

    }

    /**
     * Reloads the first page after login; that status-3 response runs initCpInfo again, so edit
     * visibility follows the new isSelf result.
     */
    @Override
    public void login(UserEntity user) {
        if (mDataModel != null) {
            mDataModel.queryFirstPage();
        }
    }

    /**
     * Treated like a row click. The position is passed straight through as an mList index, without
     * subtracting the header count as the adapter click path does.
     */
    @Override
    public void onItemEmptyClick(RecyclerView.ViewHolder viewHolder, int position) {
        onItemClick(viewHolder, position);
    }
}
