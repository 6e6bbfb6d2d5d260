/*
 * Shows a channel's video feed as a scrolling list with swipe refresh and inline playback. Rows
 * come from the presenter's shared list through a multi adapter that combines media rows, optional
 * extra rows from FeedConfig and a loading footer that asks for more. One player engine registered
 * under a tag is reused across feeds; when scrolling stops, the row crossing the list's center is
 * played if the config allows auto play. Event-bus events for comments, follows and likes are
 * forwarded to the presenter, and onShow resumes or pauses the player and the extra rows together.
 */
package com.draralio.sdk.ui.feed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draralio.sdk.common.event.ThreadMode;
import com.draralio.sdk.common.event.YLSubscribe;
import com.draralio.sdk.common.ui.inter.OnItemClickListener;
import com.draralio.sdk.common.ui.mvp.YLBaseFragment;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.ui.recycle.IViewHolderCreator;
import com.draralio.sdk.common.ui.recycle.OnPreLoadListener;
import com.draralio.sdk.common.ui.recycle.ViewAttachedToWindowListener;
import com.draralio.sdk.common.ui.recycle.YLMultiRecycleAdapter;
import com.draralio.sdk.common.ui.recycle.YLRecycleAdapter;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.data.entity.Channel;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.sdk.player.ylplayer.engine.YLPlayerFactory;
import com.draralio.sdk.player.ylplayer.ui.PGCPlayerUI;
import com.draralio.sdk.player.ylplayer.ui.TouchPlayerUI;
import com.draralio.sdk.reprotlib.ReporterEngine;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.comment.add.CommentAddEvent;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.configs.callback.IExtraHolder;
import com.draralio.sdk.ui.event.ProviderEvent;
import com.draralio.sdk.ui.little.event.MediaInfoHolder;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.LinkedList;

public final class YLFeedFragment extends YLBaseFragment<FeedPresenter> {
    /**
     * Bundle key under which newInstance stores the Channel as a Serializable.
     */
    public static final String BUNDLE_CATEGORY = "category";

    LoadingView loadingView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    IYLPlayerEngine playerEngine;

    ViewGroup insertContainer;

    YLMultiRecycleAdapter multiAdapter;

    /**
     * Every extra view holder ever created, kept so onDestroyView can call onDestroy on each; it
     * exists only when an extra data callback is configured.
     */
    private LinkedList<IExtraHolder> extraHolders;

    /**
     * Uptime of the last accepted item click, used by handleItemClick to drop rapid repeat taps.
     */
    long lastActionTime = 0;

    public static YLFeedFragment newInstance(Channel category){
        YLFeedFragment fragment = new YLFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ViewGroup getInsertView() {
        return insertContainer;
    }

    @Override
    public void initView(View view){
        view.setBackgroundColor(YLUIConfig.getInstance().getTheme().getBackgroundColor());

        insertContainer = view.findViewById(R.id.feed_insert_container);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnabled(FeedConfig.getInstance().isSwipeRefreshEnable());
        recyclerView = view.findViewById(R.id.rv_video);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setBackgroundColor(YLUIConfig.getInstance().getTheme().getBackgroundColor());
        ViewGroup container = view.findViewById(R.id.feed_player_container_inner);

        // An engine already registered under this tag is reused; only when none exists is one
        // built, with looping off and touch controls.
        playerEngine = YLPlayerFactory.findSingleEngineByTag("CHANNEL_PLAYER");
        if (playerEngine == null){
            playerEngine = YLPlayerFactory.makeSingleEngine(YLPlayerFactory.createEngine(container.getContext()), "CHANNEL_PLAYER").setPage("PAGE_FEED").videoLoop(false).withController(new PGCPlayerUI().itemUI(new TouchPlayerUI()));
        }

        YLRecycleAdapter<MediaInfo> adapter = new YLRecycleAdapter() .itemCreator(new IViewHolderCreator<MediaInfo>() {
            @Override
            public BaseViewHolder<MediaInfo> createViewHolder(Context context, ViewGroup parent, int viewType) {
                return new FeedMediaViewHolder(context, parent);
            }
        }).clickListener(new OnItemClickListener<MediaInfo>() {
            @Override
            public void onClick(View view, int position, MediaInfo data) {
                // The presenter may consume the click by returning true; otherwise the fragment
                // plays or opens the item.
                if (presenter.onItemClick(view, position, data)){
                    return;
                }
                handleItemClick(position, data);
            }
        }).viewAttachListener(new ViewAttachedToWindowListener() {
            @Override
            public void onViewAttachedToWindow(BaseViewHolder holder) {
                if (holder instanceof FeedMediaViewHolder){
                    if (holder.getData() != null){
                        ReporterEngine.instance().reportVideoShow(((FeedMediaViewHolder)holder).getData(), holder.getViewHolderPosition());
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(BaseViewHolder holder) {
                // Detaches while idle are ignored, so only a row leaving the screen by scrolling
                // can stop the current video.
                if (recyclerView.getScrollState()==RecyclerView.SCROLL_STATE_IDLE){
                    return;
                }
                if (holder.getData() == presenter.getCurrentMedia()){
                    // Position -1 asks the presenter to clear the current selection when the
                    // playing row scrolls away.
                    presenter.playAt(-1);
                }
            }
        });

        multiAdapter = new YLMultiRecycleAdapter();
        // A second row type for extra items is added only when a callback exists; each holder it
        // creates must implement IExtraHolder, since it is cast on creation.
        if (FeedConfig.getInstance().getExtraDataCallback() != null){
            extraHolders = new LinkedList<>();
            multiAdapter.itemAdapter(adapter,
                    new YLRecycleAdapter().itemCreator(new IViewHolderCreator() {
                        @Override
                        public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
                            BaseViewHolder baseViewHolder = FeedConfig.getInstance().getExtraDataCallback().createViewHolder(context, parent);
                            extraHolders.add((IExtraHolder)baseViewHolder);
                            return baseViewHolder;
                        }
                    })
            );
        } else {
            multiAdapter.itemAdapter(adapter);
        }
        multiAdapter.footCreator(new IViewHolderCreator() {
            @Override
            public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
                return new LoadingFooterHolder(context, parent);
            }
        }).preLoadNumber(2).preLoadListener(new OnPreLoadListener() {
            @Override
            public boolean hasMore() {
                return true;
            }

            @Override
            public void onLoadMore() {
                presenter.refresh();
            }
        }).viewAttachListener(new ViewAttachedToWindowListener() {
            @Override
            public void onViewAttachedToWindow(BaseViewHolder holder) {

            }

            @Override
            public void onViewDetachedFromWindow(BaseViewHolder holder) {

            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets 12dp side margins, 4dp above and 1dp below.
                outRect.set(FSScreen.dip2px(12), FSScreen.dip2px(4), FSScreen.dip2px(12), FSScreen.dip2px(1));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        int playPosition = -1;
                        View childAt;
                        // For example, with top 0 and bottom 1000 the center is 500, and a row
                        // spanning 420 to 780 is chosen; the first row found to cross it wins.
                        int recyclerCenterY = (recyclerView.getBottom() + recyclerView.getTop()) / 2;
                        // pick the visible item that spans the list's vertical center
                        for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; i++) {
                            childAt = layoutManager.findViewByPosition(i);
                            if (childAt == null) {
                                continue;
                            }
                            if (childAt.getBottom() > recyclerCenterY && childAt.getTop() < recyclerCenterY) {
                                playPosition = i;
                                break;
                            }
                        }

                        if (playPosition >= 0) {
                            // Autoplay happens only with player style 1 and auto play enabled in
                            // the config; otherwise stopping a scroll plays nothing.
                            if (FeedConfig.getInstance().getPlayerStyle() == 1) {
                                if (FeedConfig.getInstance().getFeedPlayAuto()){
                                    presenter.playAt(playPosition);
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int state = recyclerView.getScrollState();
                // Callbacks that arrive while not scrolling, such as after a layout change, are
                // ignored.
                if (state == RecyclerView.SCROLL_STATE_IDLE){
                    return;
                }
                // Top is checked first, so a list too short to scroll either way reports only
                // onScrollTop.
                if (!recyclerView.canScrollVertically(-1)){
                    if (FeedConfig.getInstance().getOnFeedScrollListener() != null){
                        FeedConfig.getInstance().getOnFeedScrollListener().onScrollTop();
                    }
                } else if (!recyclerView.canScrollVertically(1)){
                    if (FeedConfig.getInstance().getOnFeedScrollListener() != null){
                        FeedConfig.getInstance().getOnFeedScrollListener().onScrollBottom();
                    }
                }
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the presenter's list rather than a copy, so rows added by the model
        // show once the adapter is notified.
        multiAdapter.setDataList(presenter.getDataList());
        recyclerView.setAdapter(multiAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh hands the reload to the presenter's release and stops any video
                // that is playing.
                presenter.release();
                if (playerEngine != null){
                    playerEngine.stop();
                }
            }
        });
    }

    @YLSubscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentEvent(CommentAddEvent event){
        // Only visible rows are checked; the presenter decides per position whether the row
        // matches the video id and updates its count.
        if (layoutManager != null && event != null && !TextUtils.isEmpty(event.getVideoId())){
            int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition < 0 || findLastVisibleItemPosition < 0){
                return;
            }
            for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; i++) {
                presenter.onCommentCountChanged(event.getCommentCount(), i, event.getVideoId(), event);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns whether the player left full screen, which tells the host whether the back press
        // was consumed.
        return playerEngine.exitFull();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.yl_fragment_feed, null);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The shared engine is released with the view, and every extra holder created is destroyed
        // and forgotten.
        super.onDestroyView();
        if (playerEngine != null){
            playerEngine.release();
        }
        if (extraHolders != null){
            for (IExtraHolder extraHolder : extraHolders) {
                extraHolder.onDestroy();
            }
            extraHolders.clear();
        }
    }

    @Override
    protected boolean useEvent() {
        // Turns on event-bus delivery for the subscribe methods in this fragment.
        return true;
    }

    @YLSubscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(ProviderEvent event){
        presenter.onProviderEvent(event);
    }

    @YLSubscribe(threadMode = ThreadMode.MAIN)
    public void onGetLikeChangeEvent(MediaInfoHolder holder){
        presenter.onLikeEvent(holder);
    }

    @Override
    protected void onShow(boolean isShow){
        super.onShow(isShow);
        // Becoming visible triggers a first load only when the presenter has no data.
        if (isShow){
            presenter.loadIfEmpty();
        }

        // With a current media, showing the feed replays it at its stored position for player
        // style 1, while hiding it asks the engine to pause that media.
        if (playerEngine != null && presenter.getCurrentMedia() != null){
            if (isShow){
                if (FeedConfig.getInstance().getPlayerStyle() == 1) {
                    playVideoAt(presenter.getCurrentPosition(), presenter.getCurrentMedia());
                }
            } else {
                playerEngine.checkPause(presenter.getCurrentMedia());
            }
        }

        dispatchExtraVisibility(isShow);
    }

    public void pauseVideo(){
        if (playerEngine != null){
            playerEngine.pause();
        }
    }

    public void refresh() {
        if (presenter != null){
            presenter.release();
        }
    }

    public void resumeVideo(){
        if (playerEngine != null){
            playerEngine.resume();
        }
    }

    public void scrollToTop(){
        if (recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
    }

    void playVideoAt(int position, MediaInfo media){
        // Inline playback exists only for player style 1; other styles open items elsewhere.
        if (FeedConfig.getInstance().getPlayerStyle() != 1){
            return;
        }
        if (!isShow() || playerEngine == null){
            FSLogcat.e("YL_FEED", "当前状态：" + isShow());
            return;
        }
        // A missing media, empty video id or negative position stops the player instead of
        // playing.
        if (media == null || TextUtils.isEmpty(media.getVideo_id()) || position < 0){
            playerEngine.stop();
            return;
        }
        // The holder is found only when the row is laid out; otherwise nothing plays and the
        // position is logged.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null){
            if (viewHolder instanceof FeedMediaViewHolder){
                playerEngine.play(media, ((FeedMediaViewHolder)viewHolder).containerView, R.id.layout_content);
            }
        } else {
            FSLogcat.e("YL_FEED", "播放错误："+isShow()+ "  current:"+position);
        }
    }

    private void handleItemClick(int position, MediaInfo media) {
        // Taps within 350 ms of the last accepted one are dropped, e.g. a tap at 1000 ms then 1200
        // ms; rejected taps do not reset the timer.
        if (SystemClock.uptimeMillis() - lastActionTime < 350){
            return;
        }
        if (FeedConfig.getInstance().getPlayerStyle() == 1) {
            boolean equal = playerEngine.checkPlay(media);
            // Replays only when another media is tapped or the player's state lies outside the
            // range from PREPARING to COMPLETE, so tapping the item already playing does nothing.
            if (!equal || playerEngine.getPlayerState().value<PlayerState.PREPARING.value||playerEngine.getPlayerState().value>PlayerState.COMPLETE.value){
                recyclerView.smoothScrollToPosition(position);
                presenter.playAt(position);
            }
        } else {
            // Other player styles hand the item to FeedConfig.jump instead of playing it in the
            // list.
            FeedConfig.jump(getActivity(), media);
        }
        lastActionTime = SystemClock.uptimeMillis();
    }

    void stopRefresh(){
        if (refreshLayout != null){
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Only visible rows whose holder implements IExtraHolder get onResume or onPause; an empty or
     * unlaid list reports -1 positions and is skipped.
     */
    private void dispatchExtraVisibility(boolean isShow){
        int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (findFirstVisibleItemPosition < 0 || findLastVisibleItemPosition < 0 || findFirstVisibleItemPosition > findLastVisibleItemPosition){
            return;
        }
        RecyclerView.ViewHolder viewHolder;
        for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; i++) {
            viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof IExtraHolder){
                if (isShow){
                    ((IExtraHolder) viewHolder).onResume();
                } else {
                    ((IExtraHolder) viewHolder).onPause();
                }
            }
        }
    }

    void showLoading(LoadingView.Type type){
        if (loadingView != null){
            loadingView.show(type);
        }
    }
}
