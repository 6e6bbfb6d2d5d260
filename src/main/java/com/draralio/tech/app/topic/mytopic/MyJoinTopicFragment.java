/*
 * Shows a paged list of the user's topic replies, plays one inline video at a time and handles
 * deleting, liking and opening replies. List data enters only through receive, which takes a
 * MyJoinTopicListEvent on the main thread and then replaces, extends or empties mList.
 * MultiAdapter renders mList, and LoadMoreAdapter wraps it with a footer and calls mDataModel for
 * further pages. Holders call back into this fragment for play, delete, like and click. One
 * SmallPlayerModel and one wake lock are shared by the play paths and the lifecycle methods, which
 * pause, resume or destroy them.
 */
package com.draralio.tech.app.topic.mytopic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.data.MyJoinTopicListModel;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.eventbus.MyJoinTopicListEvent;
import com.draralio.tech.app.fragment.BaseFragment;
import com.draralio.tech.app.rest.comment.CommentRestV2;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.app.topic.topicdetail.TopicPhotoReplyView;
import com.draralio.tech.app.topic.topicdetail.TopicReplyViewHolder;
import com.draralio.tech.app.topic.topicdetail.TopicVideoReplyView;
import com.draralio.tech.app.topic.topicreply.TopicReplyDetailActivity;
import com.draralio.tech.app.utils.CommonUtil;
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
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holder and adapter callbacks from TopicReplyViewHolder, TopicVideoReplyView, TopicPhotoReplyView
 * and MultiAdapter all arrive here, so every position they pass is an index into mList.
 */
public class MyJoinTopicFragment extends BaseFragment implements TopicVideoReplyView.PlayListener,
        SmallPlayerModel.OnCompleteListener, MultiAdapter.OnViewWindowListener, TopicReplyViewHolder.DeleteReplyListener,
        TopicReplyViewHolder.CommentLikeListener, MultiAdapter.OnItemClickListener, TopicPhotoReplyView.OnItemEmptyClickListener {
    private View mRootView;
    private RecyclerView mRecyclerView;
    private LoadMoreView mLoadMoreView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private MyJoinTopicListModel mDataModel;
    private LoadingView mLoadingView;
    /**
     * Backing list handed to MultiAdapter by reference. It is only ever mutated in place and then
     * notified through mLoadMoreAdapter, so this instance must never be reassigned.
     */
    private List mList;
    /**
     * Last event that carried rows, stored by showData. Its logid goes into playback reports and
     * into the detail screen.
     */
    private MyJoinTopicListEvent myJoinTopicListEvent;
    private LinearLayout mEmptyLayout;
    private String mReportPage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_join_topic,container,false);
        mReportPage = Page.MY_TOPIC_PAGE.getName();
        // The order matters: initView creates the views and adapters that initListener
        // dereferences. initData then creates mDataModel, which the listeners only touch when they
        // fire later.
        initView();
        initListener();
        initData();
        return mRootView ;
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    private void initListener(){
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // After a full-screen failure, retry shows the spinner and reloads from the first
                // page. receive hides the spinner again.
                mLoadingView.show();
                mDataModel.queryFirstPage();
            }
        });
         mLoadMoreView.setClickLisener(new LoadMoreView.ClickListener() {
             @Override
             public void onClick() {
                 // Tapping the footer after a no-network or no-data state shows the loading footer
                 // and asks for the next page.
                 mLoadMoreView.show(LoadMoreView.Type.LOADING);
                 mDataModel.queryNextPage();
             }
         });
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }
            @Override
            public boolean hasMoreData() {
                // The adapter uses this to decide whether a near-end scroll should request another
                // page.
                return mDataModel.getListPageInfo().hasMore();
            }
            @Override
            public void load(int type) {
                // Type 1 shows the loading footer and type 2 the no-data footer. Any other value
                // leaves the footer as it is.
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
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay runs only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlay();
                }
            }
        });
    }
    /**
     * Chooses a layout child index, 0 or 1, not an adapter position, and starts its video.
     * Example: first=3, last=4 gives total=1, so child 1's still image is measured. With y=1500,
     * height=400 and a screen height of 1920, 1900 <= 1920 selects child 1. With three or more
     * visible rows, child 1 is picked without measuring.
     */
    private void autoPlay() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // This is the gap between positions, not a count: two visible rows give total=1.
        int total = last - first;

        // Prefer the second visible child when its still image is fully on screen
        int position = 0;
        if (total < 2) {
            View view = layoutManager.getChildAt(1);
            if (view != null) {
                View viewById = view.findViewById(R.id.iv_still);
                // If the second child has no still image, nothing plays at all, not even child 0.
                if (viewById == null){
                    return;
                }
                int[] location = new int[2];
                viewById.getLocationOnScreen(location);
                int y = location[1];
                int bottom = viewById.getHeight();
                if ((y + bottom) <= FSScreen.getScreenHeight(getActivity())) {
                    position = 1;
                }
            }
        } else {
            position = 1;
        }
        View view = layoutManager.getChildAt(position);
        if (view == null) {
            return;
        }
        RecyclerView.ViewHolder childViewHolder = mRecyclerView.getChildViewHolder(view);
        // Only reply holders whose media has a non-empty id are played. Other row types are
        // skipped.
        if (childViewHolder != null && childViewHolder instanceof TopicReplyViewHolder.InnerViewHolder) {
            TopicReplyViewHolder.InnerViewHolder holder = (TopicReplyViewHolder.InnerViewHolder) childViewHolder;
            if (holder.getMediaEntity() == null || TextUtils.isEmpty(holder.getMediaEntity().getId())) {
                return;
            }
            playVideo(holder.getMediaEntity(), holder.getPlayerLayout(), holder.getStillLayout());
        }
    }

    /**
     * Returns early when the requested id matches the current play data, so repeated autoplay on
     * the same row does not restart it. Otherwise it destroys the old player, so that only one
     * exists. A direct video URL is preferred over playing by id. If both are empty, a player is
     * built but never started.
     */
    public void playVideo(MediaEntity entity, ViewGroup layout, ViewGroup mStill) {
        // The wake lock is taken before the same-video check, so the screen stays on even when
        // playback simply continues.
        acquireScreenWake();

        if (null != mSmallPlayerModel && null != mSmallPlayerModel.getPlayData()
                && TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), entity.getId())) {
            return;
        }
        if (null != mSmallPlayerModel) {
            mSmallPlayerModel.onDestroy();
        }

        Map<String, String> map = new HashMap<>();
        map.put("referpage", mReportPage);
        map.put("referaction", "click");
        // Needs showData to have stored an event first; myJoinTopicListEvent is dereferenced
        // without a check.
        map.put("logid", myJoinTopicListEvent.logid);

        mSmallPlayerModel = new SmallPlayerModel(layout, mStill);
        // Here the completion listener is attached before playback starts, whereas play attaches
        // it afterwards.
        mSmallPlayerModel.setOnCompleteListener(this);
        if (!TextUtils.isEmpty(entity.getVideo_url())) {
            mSmallPlayerModel.playDirectUrl(entity.getId(), entity.getName(), entity.getVideo_url(),
                    0, map, PlayerStyleType.SMALL,false);
        } else if (!TextUtils.isEmpty(entity.getId())) {
            mSmallPlayerModel.play(entity.getId(), entity.getName(), 0, map, PlayerStyleType.SMALL,false);
        }
    }

    private void initData(){
        mDataModel = new MyJoinTopicListModel(10);
        // Nothing is rendered from this call directly; the rows appear when receive handles the
        // resulting event.
        mDataModel.queryFirstPage();
    }
    private void initView(){
        mEmptyLayout = mRootView.findViewById(R.id.ll_topic_empty);
        mRecyclerView = mRootView.findViewById(R.id.recycler);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading_view);
        // The full-screen spinner stays up until the first event reaches receive.
        mLoadingView.show();
        mList = new ArrayList();
        MultiAdapter multiAdapter = new MultiAdapter();
        TopicReplyViewHolder topicReplyViewHolder = new TopicReplyViewHolder();
        topicReplyViewHolder.setDeleteReplyListener(this);
        topicReplyViewHolder.setPlayListener(this);
        topicReplyViewHolder.setCommentLikeListener(this);
        topicReplyViewHolder.setOnItemEmptyClickListener(this);

        // Holders tag their own reports with the same page name that mReportPage holds.
        topicReplyViewHolder.setReferPage(Page.MY_TOPIC_PAGE.getName());
        multiAdapter.setOnItemClickListener(this);
        multiAdapter.setViewWindowListener(this);
        multiAdapter.register(topicReplyViewHolder);
        multiAdapter.set(mList);

        mLoadMoreView = new LoadMoreView(getActivity());
        // The wrapper adds the footer row. All change notifications go through mLoadMoreAdapter so
        // that its positions and the footer stay consistent.
        mLoadMoreAdapter = new LoadMoreAdapter(multiAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        mLoadMoreAdapter.setMinRequestNum(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
        CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider_line));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(MyJoinTopicListEvent myJoinTopicListEvent){
        // A null event is ignored and the spinner stays as it is.
        if (null == myJoinTopicListEvent){
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        // errorType 1 wins over any data in the same event.
        if (myJoinTopicListEvent.errorType == 1){
            showError();
            return;
        }
        if (myJoinTopicListEvent.data == null || myJoinTopicListEvent.data.isEmpty()){
            showNoData(myJoinTopicListEvent);
            return;
        }
        showData(myJoinTopicListEvent);
    }

    /**
     * An empty list falls back to the full-screen no-network state with retry. Once rows exist
     * they stay visible, and only the footer and a toast report the failure.
     */
    private void showError(){
        if (mList == null || mList.isEmpty()){
            mLoadingView.show(LoadingView.Type.NONET);
            return;
        }
        mLoadMoreView.show(LoadMoreView.Type.NONET);
        ToastUtil.show(getActivity(),R.string.net_error_hint);
    }

    /**
     * refreshType 3 replaces the rows and scrolls to the top, and refreshType 2 appends. Any other
     * type stores the event and re-notifies without changing mList.
     */
    private void showData(MyJoinTopicListEvent myJoinTopicListEvent){
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        this.myJoinTopicListEvent = myJoinTopicListEvent;
        if (3 == myJoinTopicListEvent.refreshType){
            mRecyclerView.scrollTo(0,0);
            mList.clear();
            mList.addAll(myJoinTopicListEvent.data);
        }
        if (2 == myJoinTopicListEvent.refreshType){
            mList.addAll(myJoinTopicListEvent.data);
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * An empty first page or refresh (type 3) clears the list and shows the empty layout. An empty
     * later page only switches the footer to no-data and keeps the loaded rows.
     */
    private void showNoData(MyJoinTopicListEvent myJoinTopicListEvent){
        if (3 == myJoinTopicListEvent.refreshType){
            mList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
    }

    @Override
    public void deleteReply(TopicReplyViewHolder.InnerViewHolder holder, int position) {
        // The dialog opens only while the list is neither animating nor laying out, so the
        // position handed over still matches mList.
        if (!mRecyclerView.isAnimating() && !mRecyclerView.isComputingLayout()) {
            showDeleteReplyDialog(position);
        }
    }

    /**
     * The position is captured when the dialog is built. deleteReply checks it again in case the
     * list changed in between.
     */
    private void showDeleteReplyDialog(final int position){
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setWidthRatio(0.85f);
        customDialog
                .setTitle(getString(R.string.topic_is_del_content))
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
                })
                .show();
    }

    private void deleteReply(final int position){
        if (position < 0 || position >= mList.size()){
            return;
        }
        // Rows that are not TopicReplyEntity cannot be deleted from here.
        if (!(  mList.get(position) instanceof TopicReplyEntity)){
            return;
        }
        final TopicReplyEntity reply = (TopicReplyEntity) mList.get(position);
        if (reply == null){
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("id",reply.getId());
        params.put("reply_id",reply.getReply_id());
        params.put("topic_type", "reply");

        NSubscriber nSubscriber = new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                // The row is found again by identity because mList may have shifted while the
                // request ran. If the row is already gone, nothing is removed.
                int index = mList.indexOf(reply);
                if (index >= 0) {
                    removeItem(index);
                }
            }

            // Network errors are swallowed, so the row simply stays in the list.
            @Override
            public void onError(Throwable e) {

            }
        };

        TopicRest.instance().delTopic(params,nSubscriber);
    }

    /**
     * Removes a row and renumbers the rows after it so their holders rebind with correct
     * positions. Example: with 5 rows, removing index 2 leaves 4 and notifies the range from 2
     * with a count of 2. Removing the last row gives position == size, so no range is notified.
     */
    public void removeItem(int position) {
        mList.remove(position);
        mLoadMoreAdapter.notifyItemRemoved(position);
        if (position != mList.size()) {
            mLoadMoreAdapter.notifyItemRangeChanged(position, mList.size() - position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // When the holder whose video is playing scrolls off screen, its player is destroyed
        // rather than paused.
        if (mSmallPlayerModel == null || !(holder instanceof PlayerInnerViewHolder)){
            return;
        }
        PlayerInnerViewHolder pliHolder = (PlayerInnerViewHolder) holder;
        if (pliHolder.getMediaEntity() == null){
            return;
        }
        if (mSmallPlayerModel.checkPlaying(pliHolder.getMediaEntity().getId())){
            mSmallPlayerModel.onDestroy();
        }

    }

    @Override
    public void onCompletion(String duration) {

    }

    protected void acquireScreenWake() {
        try {
            // A single wake lock is created once, acquired while playing and released in onPause.
            if (null == mWakeLock) {
                PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "howto:Wakelock");
            }
            if (null != mWakeLock && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    /**
     * These fields are shared by playVideo, play and the lifecycle methods. mSmallPlayerModel is
     * null until the first playback.
     */
    private SmallPlayerModel mSmallPlayerModel;
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void play(MediaEntity entity, ViewGroup layout, ViewGroup mStill, int autoPlay) {
        acquireScreenWake();
        if (null != mSmallPlayerModel && null != mSmallPlayerModel.getPlayData()
                && TextUtils.equals(mSmallPlayerModel.getPlayData().getVideoId(), entity.getId())) {
            return;
        }
        if (null != mSmallPlayerModel) {
            mSmallPlayerModel.onDestroy();
        }

        Map<String, String> map = new HashMap<>();
        map.put("referpage", mReportPage);
        map.put("referaction", "click");
        map.put("logid", myJoinTopicListEvent.logid);

        mSmallPlayerModel = new SmallPlayerModel(layout, mStill);
        if (!TextUtils.isEmpty(entity.getVideo_url())) {
            mSmallPlayerModel.playDirectUrl(entity.getId(), entity.getName(), entity.getVideo_url(),
                    0, map, PlayerStyleType.SMALL,false);
        } else if (!TextUtils.isEmpty(entity.getId())) {
            mSmallPlayerModel.play(entity.getId(), entity.getName(), 0, map, PlayerStyleType.SMALL,false);
        }
        mSmallPlayerModel.setOnCompleteListener(this);
    }

    @Override
    public void doLike(TopicReplyViewHolder.InnerViewHolder holder, int position) {
        if (position < 0 || position >= mList.size()){
            return;
        }
        // The cast assumes that every row at a valid position is a TopicReplyEntity.
        TopicReplyEntity item = (TopicReplyEntity) mList.get(position);
        if (item == null){
            return;
        }
        // A row already marked "1" is not liked again; a toast is shown instead.
        if (TextUtils.equals("1",item.getIs_like())){
            ToastUtil.show(getActivity(),getString(R.string.is_liked));
            return;
        }

        if (TextUtils.isEmpty(item.getReply_id())){
            return;
        }
        doLike(holder,item,position);
    }
    /**
     * Sends the like for the reply with object_type "2". On success it marks the row as liked and,
     * when the count parses, increments it, for example "7" becomes "8" in both the entity and the
     * view. A non-numeric count is left untouched while the icon still switches and pops. A
     * failure shows the server's retmsg if there is one, and errors stay silent.
     */
    private void doLike(final TopicReplyViewHolder.InnerViewHolder holder, final TopicReplyEntity item, final int position){
        Map<String, String> map = new HashMap();
        map.put("object_id",item.getId());
        map.put("object_type","2");
        map.put("comment_id",item.getReply_id());
        CommentRestV2.instance().commentLike(map, addNSubscriber(new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity entity) {
                super.onSuccess(entity);
                item.setIs_like("1");
                if (CommonUtil.canParseInt(item.getLike_num())){
                    int likeNum = Integer.parseInt(item.getLike_num()) + 1;
                    item.setLike_num("" + likeNum);
                    holder.mTvPraiseNum.setText("" + likeNum);
                    holder.mTvPraiseNum.setTextColor(0xFF338EFC);
                }
                holder.mIvpraise.setImageResource(R.drawable.ic_liked);
                animView(holder.mIvpraise);
            }
            @Override
            protected void onFail(BaseEntity entity) {
                super.onFail(entity);
                if (entity != null && !TextUtils.isEmpty(entity.getRetmsg())) {
                    ToastUtil.show(getActivity(), entity.getRetmsg());
                }
            }
            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wake lock released in onPause is only taken back when a player exists to resume.
        if (mSmallPlayerModel != null){
            acquireScreenWake();
            mSmallPlayerModel.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSmallPlayerModel != null){
            mSmallPlayerModel.onPause();
        }
        // Releasing here keeps the screen from staying on while the fragment is not visible.
        if (mWakeLock != null && mWakeLock.isHeld()){
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSmallPlayerModel != null){
            mSmallPlayerModel.onDestroy();
        }
    }
    /**
     * Scales the icon from 0 to full size over 300 ms. It stays disabled for the whole animation,
     * so repeated taps cannot start overlapping animations.
     */
    public void animView(final ImageView iv){
        AnimatorSet set=new AnimatorSet();
        ObjectAnimator xAnim=ObjectAnimator.ofFloat(iv,"scaleX",0,1.0f);
        ObjectAnimator yAnim=ObjectAnimator.ofFloat(iv,"scaleY",0,1.0f);
        set.playTogether(xAnim,yAnim);
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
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
        set.start();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        onItemClick(holder, position);
    }

    /**
     * The click is reported before the status check, always with pos 0. Status "0" shows the
     * under-review toast and "2" the rejected toast. Only "1" opens the detail screen, and any
     * other value does nothing. The detail gets an empty logid if no data event has arrived yet.
     */
    private void onItemClick(RecyclerView.ViewHolder holder,int position){
        if (position < 0 || position >= mList.size()){
            return;
        }
        TopicReplyEntity item = (TopicReplyEntity) mList.get(position);
        if (item == null){
            return;
        }
        if (TextUtils.isEmpty(item.getId())){
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("topicid",item.getId());
        params.put("referpage",Page.MY_TOPIC_PAGE.getName());
        params.put("pos",0);
        ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_CONTENT_CLICK,params);

        if (TextUtils.equals("0",item.getStatus())){
            ToastUtil.show(getActivity(),getString(R.string.topic_content_checking));
            return;
        }
        if (TextUtils.equals("2",item.getStatus())){
            ToastUtil.show(getActivity(),getString(R.string.topic_content_check_fail));
            return;
        }
        if (!TextUtils.equals("1",item.getStatus())){
            return;
        }

        TopicReplyDetailActivity.start(getActivity(),myJoinTopicListEvent == null ? "" : myJoinTopicListEvent.logid,item);
    }

    @Override
    public void onItemEmptyClick(RecyclerView.ViewHolder holder, int position) {
        onItemClick(holder, position);
    }
}
