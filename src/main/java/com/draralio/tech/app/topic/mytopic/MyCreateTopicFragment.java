/*
 * Shows a paged list of topics from MyCreateTopicListModel, places local upload drafts above the
 * server items on a first page, and lets the user open, delete and play rows inline. onCreateView
 * builds the views, wires the listeners, then starts the first-page query. Results come back as
 * MyCreateTopicListEvent on the main thread and are merged into the shared mList, which backs the
 * MultiAdapter wrapped by LoadMoreAdapter. Upload broadcasts from the local broadcast manager
 * update matching draft rows by task id. Only one SmallPlayerModel exists at a time, and it
 * follows the fragment lifecycle together with a screen wake lock.
 */
package com.draralio.tech.app.topic.mytopic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.data.MyCreateTopicListModel;
import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.entity.question.TopicListEntity;
import com.draralio.tech.app.entity.question.TopicVideoEntity;
import com.draralio.tech.app.eventbus.MyCreateTopicListEvent;
import com.draralio.tech.app.fragment.BaseFragment;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.app.topic.TopicUtil;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.app.topic.topicdetail.TopicPhotoReplyView;
import com.draralio.tech.app.topic.topicdetail.TopicVideoReplyView;
import com.draralio.tech.app.topic.upload.DraftInfo;
import com.draralio.tech.app.topic.upload.UploadBroadAction;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.CustomDividerItemDecoration;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.module.SmallPlayerModel;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callbacks of the row view holder, the adapter and the player, so every row action
 * and player event comes back to this fragment.
 */
public class MyCreateTopicFragment extends BaseFragment implements
        MyCreateTopicViewHolder.DeleteTopicListener, TopicVideoReplyView.PlayListener, SmallPlayerModel.OnCompleteListener, TopicPhotoReplyView.OnItemEmptyClickListener, MultiAdapter.OnViewWindowListener, MultiAdapter.OnItemClickListener {


    private View mRootView;
    private LinearLayout mEmptyLayout;
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private LinearLayoutManager mLayoutManager;
    private MyCreateTopicListModel mDataModel;
    /**
     * Raw list of rows handed to the adapter by reference; it is only changed in place and never
     * reassigned, so each change must be followed by a notify call on mLoadMoreAdapter to show on
     * screen. Elements are cast to TopicEntity when clicked or deleted.
     */
    private List mList;
    /**
     * Drafts from the last first-page load, kept in reversed order because Collections.reverse in
     * showData changes this list in place.
     */
    private List<TopicEntity> mLocalData;
    /**
     * Server data of the last event that passed hasData; playVideo reads its logid for the
     * playback report.
     */
    private TopicListEntity mTopicListEntity;

    //加载更多
    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;

    private TopicReceiver mTopicReceiver;
    /**
     * At most one player; playVideo destroys the previous one before it builds a new one.
     */
    private SmallPlayerModel mSmallPlayerModel;
    /**
     * Created lazily on the first acquireScreenWake and reused after that.
     */
    private PowerManager.WakeLock mWakeLock;


    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initListener attaches to views and adapters it creates;
        // the listeners reach mDataModel only when they fire, which is after initData has built
        // it.
        mRootView = inflater.inflate(R.layout.fragment_my_create_topic, container, false);
        initView();
        initListener();
        initData();
        return mRootView;
    }

    private void initListener() {
        // Retry shows the full-screen loading state again and asks for the first page; the reply
        // arrives through receive.
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mLoadingView.show();
                mDataModel.queryFirstPage();
            }
        });

        mLoadMoreView.setClickLisener(new LoadMoreView.ClickListener() {
            @Override
            public void onClick() {
                mLoadMoreView.show(LoadMoreView.Type.LOADING);
                mDataModel.queryNextPage();
            }
        });
        // hasMoreData reads the model's page info. load maps scene 1 to the LOADING footer and
        // scene 2 to the NODATA footer, and ignores any other scene.
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                MyCreateTopicFragment.this.mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return MyCreateTopicFragment.this.mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int scene) {
                switch (scene) {
                    case 1:
                        MyCreateTopicFragment.this.mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        MyCreateTopicFragment.this.mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                    default:
                        break;
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    /**
     * Picks one of the first two attached children (child indexes, not adapter positions) and
     * plays its video if its holder has a media id.
     */
    private void autoPlay() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView
                .getLayoutManager();
        int firstVisibleItemPosition = layoutManager
                .findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager
                .findLastVisibleItemPosition();

        // With the first visible position at 3 and the last at 4, itemCount is 1, so the second
        // child is inspected; with three or more visible rows the second child is chosen outright.
        int itemCount = lastVisibleItemPosition - firstVisibleItemPosition;
        int playPosition = 0;
        if (itemCount < 2) {
            View child =layoutManager.getChildAt(1);
            if (child != null) {
                View stillLayout  = child.findViewById(R.id.iv_still);
                if (stillLayout == null) {
                    return;
                }

                int[] location = new int[2];
                stillLayout.getLocationOnScreen(location);
                // If the still image's bottom lies below the screen (say top 1500 plus height 600
                // is 2100 against a 1920 screen), the second row is cut off, so the first row
                // plays. If the second child is missing, playPosition stays 0.
                if (location[1] + stillLayout.getHeight()  > FSScreen.getScreenHeight(getActivity())) {
                    playPosition = 0;
                } else {
                    playPosition = 1;
                }
            }

        } else {
            playPosition = 1;
        }

        View view = layoutManager.getChildAt(playPosition);
        if (view == null) {
            return;
        }

        RecyclerView.ViewHolder holder = mRecyclerView
                .getChildViewHolder(view);
        if (holder != null && holder instanceof MyCreateTopicViewHolder.InnerViewHolder) {
            MyCreateTopicViewHolder.InnerViewHolder videoReplyViewHolder = (MyCreateTopicViewHolder.InnerViewHolder) holder;

            // A row without a media id has nothing to play, so autoPlay stops here.
            if (videoReplyViewHolder.getMediaEntity() == null
                    || TextUtils.isEmpty(videoReplyViewHolder
                    .getMediaEntity().getId())) {
                return;
            }

            playVideo(videoReplyViewHolder.getMediaEntity(),
                    videoReplyViewHolder.getPlayerLayout(),
                    videoReplyViewHolder.getStillLayout());
        }
    }

    private void initData() {
        // Each onCreateView builds a new model and fires the first-page query right away; the
        // reply is handled in receive.
        mDataModel = new MyCreateTopicListModel(10);
        mDataModel.queryFirstPage();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // The actions are the enum names, and updateViews compares the incoming action against the
        // same names.
        filter.addAction(UploadBroadAction.ACTION_UPLOADING.name());
        filter.addAction(UploadBroadAction.ACTION_UPLOAD_SUCCESS.name());
        filter.addAction(UploadBroadAction.ACTION_UPLOAD_ERROR.name());
        filter.addAction(UploadBroadAction.ACTION_UPLOAD_CANCEL.name());
        // The null check keeps a single registration; onDestroyView unregisters and clears the
        // field so that a recreated view registers again.
        if(mTopicReceiver == null) {
            mTopicReceiver = new TopicReceiver();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mTopicReceiver, filter);
        }
    }


    private void initView() {
        mEmptyLayout = (LinearLayout) mRootView.findViewById(R.id.ll_topic_empty);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading_view);
        mLoadingView.show();
        // The same list instance goes to adapter.set, so the adapter and this fragment share one
        // row list.
        mList = new ArrayList();
        MultiAdapter adapter = new MultiAdapter();
        MyCreateTopicViewHolder myCreateTopicViewHolder = new MyCreateTopicViewHolder();
        myCreateTopicViewHolder.setDeleteReplyListener(this);
        myCreateTopicViewHolder.setOnItemEmptyClickListener(this);
        myCreateTopicViewHolder.setPlayListener(this);
        myCreateTopicViewHolder.setReferPage(Page.MY_TOPIC_PAGE.getName());
        adapter.register(myCreateTopicViewHolder);
        adapter.set(mList);
        adapter.setOnItemClickListener(this);
        adapter.setViewWindowListener(this);

        //加载更多（上滑）
        mLoadMoreView = new LoadMoreView(getActivity());
        // All later notify calls go through this wrapper, which adds the mLoadMoreView footer to
        // the MultiAdapter rows.
        mLoadMoreAdapter = new LoadMoreAdapter(adapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2); //预加载2个
        mLoadMoreAdapter.setMinRequestNum(0);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
        CustomDividerItemDecoration decoration = new CustomDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider_line));
        mRecyclerView.addItemDecoration(decoration);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(MyCreateTopicListEvent event) {
        if (event == null) {
            return;
        }
        // The loading overlay is hidden before any branch, so the error, empty and data states
        // each replace it.
        mLoadingView.setVisibility(View.GONE);
        // errorType 1 marks a failed request; hasData and showData are skipped for it.
        if (event.errorType == 1) {
            showError();
            return;
        }
        // The helper named hasData returns true when the event carries items, or for a first page
        // when local drafts exist; otherwise the page routes to showNoData.
        if (!hasData(event)) {
            showNoData(event);
            return;
        }
        // Stored only once the event passed hasData; if the rows come from local drafts alone,
        // this holds whatever event.data is, which may be null.
        mTopicListEntity = event.data;
        showData(event);
    }

    private boolean hasData(MyCreateTopicListEvent event) {
        // Example: a next page with an empty list gives false here, and localData stays null
        // because refreshType is not 3, so showNoData shows the NODATA footer. A first page with
        // no server items but two drafts returns true.
        boolean eventData = event.data != null
                && event.data.getData() != null
                && !event.data.getData().isEmpty();

        // A first page without server items still lists the local drafts (uploads in progress or
        // failed), as showData puts them above the server items.
        List<TopicEntity> localData = 3 == event.refreshType ? TopicUtil.queryLocalData() : null;
        return eventData || (localData != null && !localData.isEmpty());
    }

    private void showError() {
        //如果mList为空  说明还没刷新加载首页数据
        if (mList == null || mList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(mContext, R.string.net_error_hint);
        }
    }

    private void showData(MyCreateTopicListEvent event) {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        // A first page resets the list: it scrolls to the top, clears the rows and rebuilds them
        // from drafts and server items.
        if (3 == event.refreshType) {
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mLocalData = TopicUtil.queryLocalData();
            if(mLocalData != null && mLocalData.size() > 0){
                // If the draft query returns A, B, C, the rows show C, B, A, followed by the
                // server items.
                Collections.reverse(mLocalData);
                mList.addAll(mLocalData);
            }
            if (event.data != null && event.data.getData() != null) {
                mList.addAll(event.data.getData());
            }
        }

        // For refreshType 2, hasData only passed if event.data held a non-empty list, so this
        // append cannot see null data. For other refreshType values nothing is added, but the
        // adapter is still notified.
        if (2 == event.refreshType) {
            mList.addAll(event.data.getData());
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    private void showNoData(MyCreateTopicListEvent event) {
        // An empty first page clears the rows and swaps the list for the empty layout; an empty
        // later page only switches the footer to NODATA.
        if (3 == event.refreshType) {
            mList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
    }

    @Override
    public void deleteTopic(MyCreateTopicViewHolder.InnerViewHolder holder, final int position) {

        // Taps are ignored while the RecyclerView is animating or computing layout, so the
        // position stored in the dialog comes from a settled layout. The holder argument is not
        // used.
        if (!mRecyclerView.isAnimating() && !mRecyclerView.isComputingLayout()) {
            showDeleteReplyDialog(position);
        }
    }


    private void deleteTopic(int position) {

        // Out-of-range positions and null rows are ignored. A non-empty task id wins over a server
        // id, and a row with neither is left alone.
        if (position >= 0 && position < mList.size()) {
            TopicEntity entity = (TopicEntity) mList.get(position);
            if(entity == null){
                return;
            }
            if(!TextUtils.isEmpty(entity.getTaskId())){  //删除本地话题数据
                deleteLocalTopic(position,entity);
            } else if(!TextUtils.isEmpty(entity.getId())){ ///删除网络话题数据
                deleteRemoteTopic(position, entity);
            }
        }
    }

    private void deleteLocalTopic(int position, TopicEntity entity) {
        // Drafts are only removed from the list; no request is sent.
        mList.remove(position);
        mLoadMoreAdapter.notifyItemRemoved(position);
        // Rows after the removed one are rebound so that their stored positions stay right.
        // Example: with 5 rows, deleting position 1 leaves 4, and rows 1 to 3 are refreshed as
        // notifyItemRangeChanged(1, 3).
        if (position < mList.size()) {
            mLoadMoreAdapter.notifyItemRangeChanged(position,
                    mList.size() - position);
        }
    }

    private void deleteRemoteTopic(final int position, TopicEntity entity) {
        // The delete request sends the topic id, an empty reply_id and the fixed topic_type value
        // "topic".
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.getId());
        map.put("reply_id", "");
        map.put("topic_type", "topic");
        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>() {

            @Override
            protected void onSuccess(BaseEntity data) {
                super.onSuccess(data);
                // The row is looked up again, because the list may have changed before the
                // reply arrived.
                int index = mList.indexOf(entity);
                // A negative index means the row already left the list, so nothing is removed
                // twice.
                if (index < 0) {
                    return;
                }
                mList.remove(index);
                mLoadMoreAdapter.notifyItemRemoved(index);
                if (index < mList.size()) {
                    mLoadMoreAdapter.notifyItemRangeChanged(index,
                            mList.size() - index);
                }
            }

            // On failure nothing changes: the row stays in the list and no message is shown.
            @Override
            public void onError(Throwable e) {
            }
        };

        TopicRest.instance().delTopic(map, subscriber);
    }

    private void showDeleteReplyDialog(final int position) {

        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setWidthRatio(0.85f);
        // The position captured at tap time is used once the user confirms; Cancel only closes the
        // dialog.
        dialog.setTitle(getString(R.string.topic_is_del_content))
                .setMessage(null).setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // The dialog is closed before the delete runs, so it is gone whether the
                        // row is removed locally or the request is still pending.
                        dialog.cancel();
                        deleteTopic(position);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }

                }).show();
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        onItemClick(position);
    }

    public void onItemClick(int position) {

        // Rows without a server id, such as drafts that have not finished uploading, do nothing
        // when tapped.
        if (position >= 0 && position < mList.size()) {
            TopicEntity entity = (TopicEntity) mList.get(position);
            if(entity == null){
                return;
            }
            if(TextUtils.isEmpty(entity.getId())){
                return;
            }

            // Only status "1" opens the detail screen, after a click report whose pos is always 0.
            if (TextUtils.equals("1", entity.getStatus())) {

                Map<String, Object> map = new HashMap<>();
                map.put("topicid", entity.getId());
                map.put("referpage", Page.MY_TOPIC_PAGE.getName());
                map.put("pos", 0);
                ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_TOPIC_CLICK, map);
                TopicDetailActivity.start(getActivity(), entity.getId());
            } else {
                // Statuses 0, 2 and 3 each pick a hint; for any other status no string is chosen,
                // and ToastUtil is still called with the initial value.
                String hint = "";

                if (TextUtils.equals("0", entity.getStatus())) {   //状态审核中
                    hint = getString(R.string.topic_content_checking);
                } else if (TextUtils.equals("2", entity.getStatus())) { //审核不通过
                    hint =  getString(R.string.topic_content_check_fail);
                } else if (TextUtils.equals("3", entity.getStatus())) {   //状态 删除
                    hint =  getString(R.string.topic_content_deleted);
                }
                ToastUtil.show(getActivity(), hint);
            }
        }

    }


    /**
     * A tap on the empty area of a photo reply view is handled like a tap on the row.
     */
    @Override
    public void onItemEmptyClick(RecyclerView.ViewHolder holder, int position) {
        onItemClick(position);
    }

    @Override
    public void play(MediaEntity mediaEntity, ViewGroup playerLayout, ViewGroup stillLayout, int position) {
        playVideo(mediaEntity, playerLayout, stillLayout);
    }

    /**
     * If the current player already holds this video id, the call returns so the video does not
     * restart.
     */
    public void playVideo(MediaEntity mediaEntity, ViewGroup playerLayout, ViewGroup stillLayout) {
        if (mSmallPlayerModel != null
                && mSmallPlayerModel.getPlayData() != null
                && TextUtils.equals(mSmallPlayerModel.getPlayData()
                .getVideoId(), mediaEntity.getId())) {
            return;
        }

        // Every row is rebound before the new player is built inside the posted task.
        mLoadMoreAdapter.notifyDataSetChanged();

        // The posted task runs on the main thread after this call returns. It keeps the screen
        // awake, releases the old player, then builds a new one on the given layouts.
        mRecyclerView.post(() -> {
            acquireScreenWake();

            if (mSmallPlayerModel != null) {
                mSmallPlayerModel.onDestroy();
            }

            Map<String, Object> map = new HashMap<>();
            map.put("referpage", Page.MY_TOPIC_PAGE.getName());
            map.put("referaction", "click");
            map.put("logid", mTopicListEntity.getLogid());

            mSmallPlayerModel = new SmallPlayerModel(playerLayout,
                    stillLayout);
            // A direct video URL is preferred over playback by media id. If both are empty, the
            // new player is still created and gets the listener, but nothing is played.
            if (!TextUtils.isEmpty(mediaEntity.getVideo_url())) {

                mSmallPlayerModel.playDirectUrl(mediaEntity.getId(),
                        mediaEntity.getName(), mediaEntity.getVideo_url(), 0,
                        map, PlayerStyleType.SMALL, false);
            } else if (!TextUtils.isEmpty(mediaEntity.getId())) {
                mSmallPlayerModel.play(mediaEntity.getId(),
                        mediaEntity.getName(), 0, map,
                        PlayerStyleType.SMALL, false);
            }

            mSmallPlayerModel.setOnCompleteListener(MyCreateTopicFragment.this);
        });
    }

    /**
     * When a row whose video is playing scrolls out of the window, that player is destroyed. Other
     * rows, and holders of other types, are ignored.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (mSmallPlayerModel == null) {
            return;
        }
        if (holder instanceof PlayerInnerViewHolder) {
            PlayerInnerViewHolder playerViewHolder = (PlayerInnerViewHolder) holder;
            if (playerViewHolder.getMediaEntity() == null) {
                return;
            }
            if (mSmallPlayerModel.checkPlaying(playerViewHolder.getMediaEntity().getId())) {
                mSmallPlayerModel.onDestroy();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onCompletion(String videoId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The player resumes and the wake lock is taken again only if a player exists, matching
        // the release in onPause.
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onResume();
            acquireScreenWake();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onPause();
        }
        // The lock is released whether or not a player exists, because it was acquired without a
        // timeout.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The wake lock is not touched here; onPause has already released it.
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
        }

    }

	protected void acquireScreenWake() {
        try {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // One wake lock is created and reused; it is released in onPause.
            if (mWakeLock == null) {
                // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "howto:Wakelock");
            }
            // Wake locks are reference counted by default, so acquiring again while held would
            // need a second release; onPause releases only once. Any exception, such as
            // getActivity() returning null after detach, is swallowed.
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }


    /**
     * Inner non-static class, so it reads the fragment's mList and calls updateViews on it.
     */
    public class TopicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" extra must be present and is cast to DraftInfo. Broadcasts with topicType
            // other than 1, or received while no user is logged in, are dropped.
            if (intent == null || null == intent.getSerializableExtra("data")) {
                return;
            }

            DraftInfo info = (DraftInfo) intent
                    .getSerializableExtra("data");
            int topicType = info.getTopicType();

            UserEntity userEntity = User.getInstance().getUser();
            if (topicType == 1 && null != userEntity) { // 我的话题列表
                TopicEntity topic = findEntity(info);
                if (null != topic) {
                    updateViews(intent, topic, info);
                }
            }
        }

        /**
         * Linear scan for the first row whose task id equals the draft's. TextUtils.equals is true
         * for two nulls, so a draft without a task id matches the first row that also has none.
         */
        private TopicEntity findEntity(DraftInfo info) {
            TopicEntity entity = null;
            for (Object object : mList) {
                if (object instanceof TopicEntity) {
                    entity = (TopicEntity) object;
                    if (TextUtils.equals(entity.getTaskId(), info.getTaskId())) {
                        return entity;
                    }
                }
            }

            return null;
        }

    }


    /**
     * 更新界面信息
     */
    private void updateViews(Intent intent, TopicEntity topic, DraftInfo info) {
        // The row is found by identity in mList; findViewByPosition returns null for rows that are
        // off screen, and then the uploading branch changes neither the view nor the stored
        // progress.
        int postion = mList.indexOf(topic);
        int mediaType = info.getMediaType();

        String action = intent.getAction();



        // The action ifs are independent, but a broadcast has a single action, so at most one
        // branch runs.
        if (TextUtils.equals(action, UploadBroadAction.ACTION_UPLOADING.name())) {
            View view = mLayoutManager
                    .findViewByPosition(postion);
            if (view != null && mRecyclerView.getChildViewHolder(view) != null) {
                MyCreateTopicViewHolder.InnerViewHolder holder = (MyCreateTopicViewHolder.InnerViewHolder) mRecyclerView.getChildViewHolder(view);

                // Only mediaType 4 updates the video info and shows the progress bar, percent text
                // and publishing hint, and hides the delete button; any other media type hides the
                // progress layout.
                if(mediaType ==4){
                    int percent= info.getPercent();
                    TopicVideoEntity video_info = topic.getVideo_info();
                    video_info.setProgress(percent);
                    video_info.setPubishing(true);
                    video_info.setStatus("101");
                    video_info.setId(topic.getId());
                    video_info.setReply_id("");
                    video_info.setStill(info.getThubmPath());
                    holder.mVideoReplyView.setData(video_info, postion);

                    holder.mProgress.setVisibility(View.VISIBLE);
                    holder.mProgressLayout.setVisibility(View.VISIBLE);
                    holder.mDelete.setVisibility(View.GONE);
                    holder.mTvPercent.setVisibility(View.VISIBLE);
                    holder.mProgress.setProgress(percent);
                    holder.mTvPublishHint.setText(getString(R.string.topic_publishing_hint));
                    // The percent is shown as the number followed by a space and a percent sign,
                    // such as "42 %".
                    holder.mTvPercent.setText(percent + " %");

                }else{
                    holder.mProgressLayout.setVisibility(View.GONE);
                }
            }
        }
        if (TextUtils.equals(action, UploadBroadAction.ACTION_UPLOAD_SUCCESS.name())) {
            // The row gets status "0" and the server topic id, so a tap no longer ignores it but
            // shows the checking hint.
            topic.setStatus("0");
            topic.setStatus_desc(getActivity().getString(R.string.topic_checking));

            topic.setId(info.getTopicId());


            // For mediaType 4 the publishing flag is cleared and the video URL from the draft is
            // set on the video info.
            if(mediaType ==4){
                TopicVideoEntity video_info = topic.getVideo_info();
                video_info.setPubishing(false);
                video_info.setVideo_url(info.getCheckingVideo());
            }

            // A full refresh rebinds every row with the new status and id.
            mLoadMoreAdapter.notifyDataSetChanged();
        }
        if (TextUtils.equals(action, UploadBroadAction.ACTION_UPLOAD_ERROR.name())) {

            // Status "100" is set on the topic and every row is rebound.
            topic.setStatus("100");
            mLoadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData; clearing the field lets the next onCreateView
        // register a new receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mTopicReceiver);
        mTopicReceiver = null;
    }
}
