/*
 * Shows the hybrid feed as a single-column list and plays the item under a probe point once
 * scrolling stops. The fragment builds the list, the loading and refresh views and a player
 * engine, and gives its adapter the presenter's item list, so the model holds the data and the
 * fragment renders it. A selection starts in the scroll listener or a click, goes to
 * presenter.selectItem and through the model, and comes back into playItem, which embeds the
 * player in that item's cover. Visibility changes pause or resume the player, and the engine is
 * released with the view.
 */
package com.draralio.sdk.ui.hybridfeed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.ui.inter.OnItemClickListener;
import com.draralio.sdk.common.ui.mvp.YLBaseFragment;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.ui.recycle.IRecycleViewItemType;
import com.draralio.sdk.common.ui.recycle.IViewHolderCreator;
import com.draralio.sdk.common.ui.recycle.OnPreLoadListener;
import com.draralio.sdk.common.ui.recycle.ViewAttachedToWindowListener;
import com.draralio.sdk.common.ui.recycle.YLMultiRecycleAdapter;
import com.draralio.sdk.common.ui.recycle.YLRecycleAdapter;
import com.draralio.sdk.common.ui.widget.jelly.OnRefreshListener;
import com.draralio.sdk.common.ui.widget.jelly.RefreshLayout;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.player.ylplayer.PlayerStyle;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.sdk.player.ylplayer.engine.YLPlayerFactory;
import com.draralio.sdk.player.ylplayer.ui.HybridPlayerUI;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.feed.LoadingFooterHolder;
import com.draralio.sdk.ui.hybridfeed.holder.HalfWidthHybridViewHolder;
import com.draralio.sdk.ui.hybridfeed.holder.HybridItemViewHolder;
import com.draralio.sdk.ui.hybridfeed.holder.WideHybridViewHolder;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

/**
 * 混排 feed 流
 */
public final class HybridFeedFragment extends YLBaseFragment<HybridFeedPresenter> {

    /**
     * The scroll listener probes this list for the item to autoplay, and playItem looks up view
     * holders in it by adapter position.
     */
    RecyclerView recyclerView;
    /**
     * Hosts the player. resumePlayer compares the player view's parent with this container to
     * decide whether playback must be bound again.
     */
    FrameLayout playerContainer;

    YLMultiRecycleAdapter adapter;
    LinearLayoutManager layoutManager;

    IYLPlayerEngine playerEngine;
    /**
     * Assigned only when the adapter creates the footer, so it is null until then, which is why
     * showLoading checks it.
     */
    LoadingFooterHolder footerHolder;
    LoadingView loadingView;
    RefreshLayout refreshLayout;

    public static HybridFeedFragment newInstance() {
        HybridFeedFragment fragment = new HybridFeedFragment();
        return fragment;
    }

    @Override
    public void initView(View view) {
        view.setBackgroundColor(YLUIConfig.getInstance().getTheme().getBackgroundColor());
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setBackgroundColor(YLUIConfig.getInstance().getTheme().getBackgroundColor());
        // Retry shows the loading view again before refreshing, so the error page is replaced
        // while the request runs.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.show();
                if(presenter != null){
                    presenter.onRefresh();
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onLoadMore() {
                presenter.requestMore();
            }

            @Override
            public void onRefresh() {
                if(presenter != null){
                    presenter.onRefresh();
                }
            }
        });
        recyclerView = view.findViewById(R.id.recycle_hybrid);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Runs after layout, when measured sizes are known. It moves the probe to the horizontal
        // middle and one third down the list: a 1080 by 1800 list gives (540, 600).
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                probeX = recyclerView.getMeasuredWidth() / 2;
                probeY = recyclerView.getMeasuredHeight() / 3;
            }
        });

        // Must run before setAdapter, because initAdapter is what assigns adapter.
        initAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new ListDividerDecoration());

        //播放器
        playerContainer = view.findViewById(R.id.player_container_inner);
        // The engine is built over playerContainer with the hybrid controller and is released in
        // onDestroyView.
        playerEngine = YLPlayerFactory.createCloudEngine(playerContainer).withController(new HybridPlayerUI()).setPage("PAGE_HYBRID");
        playerEngine.setRadius(3);
    }

    // 滚动停止后，用于查找待播放条目的探测点
    int probeX = FSScreen.getScreenWidth() / 2;
    /**
     * Defaults taken from the screen size, used only until the post in initView replaces them with
     * the list's own measured size.
     */
    int probeY = FSScreen.getScreenHeight() / 3;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a settled list picks a new item, so a fling or drag does not start playback on
            // every item it passes.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            // The child under the probe is the candidate. A gap between items yields null and
            // nothing changes.
            View view = recyclerView.findChildViewUnder(probeX, probeY);
            if(view == null){
                return;
            }
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            if (viewHolder == null) {
                return;
            }
            int position = viewHolder.getAdapterPosition();
            // Negative positions (a holder not bound to the adapter) are skipped. So is the item
            // that is already current, so its playback is not restarted.
            if (position >= 0 && position != presenter.getCurrentIndex()) {
                presenter.selectItem(position);
            }
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.yl_fragment_hybrid_feed,null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in initView together with the view it was built over.
        playerEngine.release();
    }

    @Override
    protected void onShow(boolean isShow) {
        super.onShow(isShow);
        // Becoming visible resumes or rebinds playback. Hiding only pauses and keeps the current
        // selection.
        if (isShow) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    private void initAdapter() {
        YLRecycleAdapter<MediaInfo> itemsAdapter = createItemAdapter();
        // Wraps the item adapter with a loading footer and preloading, and hands it the model's
        // list. After the model changes that list, the presenter reports the change to the adapter
        // through its notify calls.
        adapter = new YLMultiRecycleAdapter().
                itemAdapter(itemsAdapter).
                footCreator(new IViewHolderCreator<Object>() {
                    @Override
                    public BaseViewHolder<Object> createViewHolder(Context context, ViewGroup parent, int viewType) {
                        // Kept so showLoading can switch the footer between its loading and
                        // no-network styles.
                        footerHolder = new LoadingFooterHolder(context, parent);
                        footerHolder.showStyle(LoadingFooterHolder.Style.LOADING);
                        return footerHolder;
                    }
                }).
                preLoadNumber(3).
                preLoadListener(new OnPreLoadListener() {
                    @Override
                    public void onLoadMore() {
                        // Preloading a few items before the end asks the presenter for the next
                        // page.
                        presenter.loadMoreData();
                    }

                    @Override
                    public boolean hasMore() {
                        return true;
                    }
                }).
                setDataList(presenter.getItems());
    }

    private void pausePlayer() {
        if (playerEngine != null) {
            playerEngine.pause();
        }
    }

    private void resumePlayer() {
        // If the engine cannot resume the current media, playback starts again for the current
        // index. If it can, but the player view has a parent other than playerContainer, playItem
        // is called again to bind it.
        if (!playerEngine.checkResume(presenter.getCurrentMedia())) {
            playItem(presenter.getCurrentIndex(), presenter.getCurrentMedia());
        } else {
            if (playerEngine.getCurrentPlayerView() != null && playerEngine.getCurrentPlayerView().getParent() != playerContainer) {
                playItem(presenter.getCurrentIndex(), presenter.getCurrentMedia());
            }
        }
    }

    void closeRefresh() {
        if (refreshLayout != null) {
            refreshLayout.close();
        }
    }

    private YLRecycleAdapter<MediaInfo> createItemAdapter() {
        YLRecycleAdapter<MediaInfo> adapter = new YLRecycleAdapter<>();
        adapter.itemType(new IRecycleViewItemType<MediaInfo>() {
            @Override
            public int getItemTypeForDataPosition(MediaInfo mediaInfo, int position) {
                // The view type is the media's video_type, or 0 for null media.
                return presenter.getItemType(mediaInfo);
            }
        });
        adapter.itemCreator(new IViewHolderCreator<MediaInfo>() {
            @Override
            public BaseViewHolder<MediaInfo> createViewHolder(Context context, ViewGroup parent, int viewType) {
                // Type 1 gets the wide 16:9 holder. Every other type falls back to the half-width
                // holder.
                if (viewType == 1) {
                    return new WideHybridViewHolder(context, parent);
                }
                return new HalfWidthHybridViewHolder(context, parent);
            }
        });
        adapter.viewAttachListener(new ViewAttachedToWindowListener() {
            @Override
            public void onViewAttachedToWindow(BaseViewHolder holder) {
                // playItem hides the play icon on the holder that hosts the player, so a recycled
                // holder shows the icon again when it reattaches.
                if (holder instanceof HybridItemViewHolder) {
                    ((HybridItemViewHolder) holder).playIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(BaseViewHolder holder) {
                // Acts only while scrolling, so a detach at rest leaves playback alone. If the
                // departing holder shows the current media, the player is stopped.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    if (presenter.getCurrentMedia() == holder.getData()) {
                        //停止播放器
                        playerEngine.stop();
                        presenter.selectItem(-1);
                    }
                }
            }
        });

        adapter.clickListener(new OnItemClickListener<MediaInfo>() {
            @Override
            public void onClick(View v, int position, MediaInfo mediaInfo) {
                // The scroll comes before the selection changes, because scrollToItemTop skips the
                // scroll once the position is current.
                scrollToItemTop(v, position);
                presenter.selectItem(position);
                presenter.onItemClick(v, position, mediaInfo);
            }
        });
        return adapter;
    }

    private void scrollToItemTop(View v, int position) {
        // Tapping the current item does not scroll the list.
        if (position == presenter.getCurrentIndex()) {
            return;
        }
        if (v != null) {
            // Scrolls by the view's top offset within its parent. A view whose top is 420 px moves
            // up 420 px.
            int top = v.getTop();
            recyclerView.scrollBy(0, top);
        }
    }

    void playItem(int position, MediaInfo mediaInfo) {
        // Does nothing while hidden or before the engine exists. resumePlayer calls this again
        // when the fragment is shown.
        if (!isShow() || playerEngine == null) {
            FSLogcat.e("YL_BaseFrag", "当前状态：" + isShow());
            return;
        }
        // Null media, a media without a video id, or a negative position leaves nothing to play,
        // so the current playback is stopped.
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getVideo_id()) || position < 0) {
            playerEngine.stop();
            return;
        }
        // Null when the position is not laid out, for example after it scrolls off screen. In that
        // case only an error is logged.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            HybridItemViewHolder holder = null;
            // The player goes into the holder's cover container with a style that matches the
            // layout: 16:9 for wide items, match for half-width ones.
            if (viewHolder instanceof WideHybridViewHolder) {
                playerEngine.play(mediaInfo, ((WideHybridViewHolder) viewHolder).coverContainer, R.id.iv_media_cover, PlayerStyle.STYLE_16_9);
                holder = ((WideHybridViewHolder) viewHolder);
            } else if (viewHolder instanceof HalfWidthHybridViewHolder) {
                playerEngine.play(mediaInfo, ((HalfWidthHybridViewHolder) viewHolder).coverContainer, R.id.iv_media_cover, PlayerStyle.STYLE_MATCH);
                holder = ((HalfWidthHybridViewHolder) viewHolder);
            }
            if (holder != null) {
                holder.playIcon.setVisibility(View.GONE);
            }
        } else {
            FSLogcat.e("YL_BaseFrag", "播放错误：" + isShow() + "  current:" + position);
        }
    }

    void showLoading(LoadingView.Type type) {
        if(loadingView != null){
            loadingView.show(type);
        }
        if(footerHolder != null){
            // The footer follows the page state. No network maps to its no-net style, and a
            // dismissed loading page resets it to the loading style. Other types leave it
            // unchanged.
            if(type == LoadingView.Type.NONET){
                footerHolder.showStyle(LoadingFooterHolder.Style.NO_NET);
            }else if(type == LoadingView.Type.DISMISS){
                footerHolder.showStyle(LoadingFooterHolder.Style.LOADING);
            }
        }
    }
}
