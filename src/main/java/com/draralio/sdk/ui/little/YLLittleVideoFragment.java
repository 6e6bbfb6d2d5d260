/*
 * Renders the little-video page as a vertical RecyclerView with a PagerSnapHelper inside a
 * JellyLayout, backed by the presenter's media list. When scrolling settles, playAt tells the
 * presenter which item is current and moves the one player engine into that item's container.
 * After changing its list, the presenter calls back into showList, notifyItemsInserted or
 * notifyItemChanged. onShow pauses or resumes the current item as the page is hidden or shown, and
 * onDestroyView releases the engine.
 */
package com.draralio.sdk.ui.little;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draralio.sdk.common.ui.mvp.YLBaseFragment;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.ui.recycle.IViewHolderCreator;
import com.draralio.sdk.common.ui.recycle.YLRecycleAdapter;
import com.draralio.sdk.common.ui.widget.jelly.JellyLayout;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.player.utils.PlayerPreference;
import com.draralio.sdk.player.ylplayer.PlayerStyle;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.sdk.player.ylplayer.engine.YLPlayerFactory;
import com.draralio.sdk.player.ylplayer.ui.HybridPlayerUI;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.littlevideo.LittleVideoViewHolder;
import com.draralio.sdk.uibase.util.ImageLoader;
import com.draralio.tech.common.BaseApp;

/**
 * 小视频页: 下拉容器(JellyLayout)里一个竖向整页翻动的列表, 停在哪一条就播放哪一条;
 * 参数 LittlePageConfig 放在 arguments 的 "config" 里
 */
public class YLLittleVideoFragment extends YLBaseFragment<LittleVideoPresenter> {

    private static final String ARG_CONFIG = "config";

    /**
     * Filled on the first getPageConfig call, so the arguments are read only once.
     */
    private LittlePageConfig pageConfig;
    private JellyLayout jellyLayout;
    /**
     * Kept so that a listener set before the view exists can be applied in initView.
     */
    private JellyLayout.OnScrollChangeListener onRefreshScrollListener;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private YLRecycleAdapter<MediaInfo> adapter;
    /**
     * One engine per view, shared by all items. It moves between item containers on each play and
     * is released in onDestroyView.
     */
    IYLPlayerEngine playerEngine;

    /**
     * The config goes into the fragment arguments, so it survives fragment recreation together
     * with the fragment.
     */
    public static YLLittleVideoFragment newInstance(LittlePageConfig config) {
        YLLittleVideoFragment fragment = new YLLittleVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 首页启动时调用: 预加载上次小视频流最后一条的封面, 打开小视频页时首屏更快
     */
    public static void preloadVideo() {
        // Does nothing when no last item was stored. Otherwise it parses that item back from JSON
        // and preloads only its getFImg cover, using the application context.
        String json = PlayerPreference.getLastMedia();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        MediaInfo mediaInfo = new Gson().fromJson(json, MediaInfo.class);
        if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getFImg())) {
            ImageLoader.preLoad(BaseApp.get(), mediaInfo.getFImg());
        }
    }

    /**
     * 下拉时通知 listener(t 为下拉位置); 可以在 View 创建之前设置
     */
    public void setOnRefreshScrollListener(JellyLayout.OnScrollChangeListener listener) {
        onRefreshScrollListener = listener;
        // If the view already exists the listener is applied at once; otherwise initView applies
        // the stored listener.
        if (jellyLayout != null) {
            jellyLayout.setOnScrollChangeListener(listener);
        }
    }

    /**
     * Falls back to DefaultConfig when the arguments are missing or hold no config, so callers
     * never get null.
     */
    LittlePageConfig getPageConfig() {
        if (pageConfig == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                pageConfig = (LittlePageConfig) bundle.getSerializable(ARG_CONFIG);
            }
            if (pageConfig == null) {
                pageConfig = LittlePageConfig.DefaultConfig();
            }
        }
        return pageConfig;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.yl_fragment_little_video, null);
    }

    /**
     * Sets up everything needed before playback: the snap helper for one-item paging, a looping
     * player engine, and an adapter over the presenter's media list.
     */
    @Override
    public void initView(View view) {
        jellyLayout = view.findViewById(R.id.yl_little_jelly);
        jellyLayout.setOnScrollChangeListener(onRefreshScrollListener);
        recyclerView = view.findViewById(R.id.yl_little_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Makes each fling settle on a single full-screen item, which the idle-scroll listener
        // below relies on.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        // videoLoop(true) repeats the current clip until the user swipes away.
        playerEngine = YLPlayerFactory.createEngine(view.getContext())
                .setPage("PAGE_LITTLE").videoLoop(true).withController(new HybridPlayerUI());

        adapter = new YLRecycleAdapter<MediaInfo>().itemCreator(new IViewHolderCreator<MediaInfo>() {
            @Override
            public BaseViewHolder<MediaInfo> createViewHolder(Context context, ViewGroup parent, int viewType) {
                LittleVideoViewHolder holder = new LittleVideoViewHolder(context, R.layout.yl_item_qsvideoview);
                // 每条占满一页: inflated without the list as parent, the layout's match_parent was lost
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return holder;
            }
        });
        // The adapter is given the presenter's list. The presenter changes that list and then
        // calls back into this fragment to notify the adapter.
        adapter.setDataList(presenter.getMediaList());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only when scrolling stops. findFirstCompletelyVisibleItemPosition can
                // return -1 (RecyclerView.NO_POSITION) when no item is fully visible, and playAt
                // ignores that.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playAt(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
    }

    /**
     * 列表整体换了数据: 刷新并从 position 开始播放
     */
    void showList(final int position) {
        // Does nothing until initView has created the adapter.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChange();
        // playAt is posted rather than called directly, because the view holder for position
        // exists only after the layout pass that follows scrollToPosition.
        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                playAt(position);
            }
        });
    }

    /**
     * 播放 position 这一条: 播放器放进该条目的容器里
     */
    void playAt(int position) {
        // This bounds check catches -1 from the scroll listener and positions that no longer fit
        // the list.
        if (position < 0 || position >= presenter.getMediaList().size()) {
            return;
        }
        // Reported before the holder check, so the presenter tracks the position and may prefetch
        // even while the page is hidden or the item is not yet bound.
        presenter.onPageSelected(position);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // Nothing plays while the page is not shown; onShow replays the current position later.
        if (!(holder instanceof LittleVideoViewHolder) || !isShow()) {
            return;
        }
        MediaInfo mediaInfo = presenter.getMediaList().get(position);
        // When checkPlay returns true for this item, play is not called again.
        if (playerEngine.checkPlay(mediaInfo)) {
            return;
        }
        ViewGroup container = ((LittleVideoViewHolder) holder).containerView;
        // Plays into the item's containerView at its current width, using STYLE_MATCH.
        playerEngine.play(mediaInfo, container, container.getWidth(), PlayerStyle.STYLE_MATCH);
    }

    void notifyItemsInserted(int start, int count, boolean scroll) {
        if (adapter == null) {
            return;
        }
        // The presenter's append path passes scroll as false, so the visible item stays where it
        // is.
        adapter.notifyItemRangeInsert(start, count);
        if (scroll) {
            recyclerView.scrollToPosition(start);
        }
    }

    void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChange(position);
        }
    }

    /**
     * When hidden, this pauses the current item through checkPause. When shown, it asks
     * checkResume first and calls playAt only if checkResume returns false.
     */
    @Override
    protected void onShow(boolean isShow) {
        super.onShow(isShow);
        // The engine exists only after initView, so visibility changes that happen earlier are
        // ignored.
        if (playerEngine == null) {
            return;
        }
        if (isShow) {
            int position = presenter.getCurrentPosition();
            if (position >= 0 && position < presenter.getMediaList().size()
                    && !playerEngine.checkResume(presenter.getMediaList().get(position))) {
                playAt(position);
            }
        } else if (presenter.getCurrentPosition() >= 0 && presenter.getCurrentPosition() < presenter.getMediaList().size()) {
            playerEngine.checkPause(presenter.getMediaList().get(presenter.getCurrentPosition()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerEngine != null) {
            // Released together with the view; initView creates a new engine if the view is
            // rebuilt.
            playerEngine.release();
        }
        // Cleared so that setOnRefreshScrollListener after this point only stores the listener for
        // the next initView.
        jellyLayout = null;
    }
}
