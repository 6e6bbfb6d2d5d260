/*
 * Shows the hybrid feed as a two-column staggered grid of little-video cards, driven by
 * HybridFeedPresenter2. The adapter gets the presenter's media list, and the presenter pushes
 * changes back through closeRefresh, showLoading and the notify methods at the end. Taps are first
 * offered to the presenter for provider-avatar handling. Otherwise they open either the detail
 * page or the little-video page. Media update events arrive on the main thread and are forwarded
 * to the presenter.
 */
package com.draralio.sdk.ui.hybridfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.draralio.sdk.common.event.ThreadMode;
import com.draralio.sdk.common.event.YLSubscribe;
import com.draralio.sdk.common.ui.inter.OnItemClickListener;
import com.draralio.sdk.common.ui.mvp.YLBaseFragment;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.ui.recycle.IViewHolderCreator;
import com.draralio.sdk.common.ui.recycle.OnPreLoadListener;
import com.draralio.sdk.common.ui.recycle.YLRecycleAdapter;
import com.draralio.sdk.common.ui.widget.jelly.OnRefreshListener;
import com.draralio.sdk.common.ui.widget.jelly.RefreshLayout;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.YLLittleType;
import com.draralio.sdk.ui.little.YLLittleVideoActivity;
import com.draralio.sdk.ui.little.event.MediaInfoHolder;
import com.draralio.sdk.ui.littlevideo.LittleVideoViewHolder;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public final class HybridMultiFeedFragment extends YLBaseFragment<HybridFeedPresenter2> {

    RecyclerView recyclerView;
    StaggeredGridLayoutManager gridLayoutManager;

    YLRecycleAdapter<MediaInfo> adapter;
    LoadingView loadingView;
    RefreshLayout refreshLayout;

    public static HybridMultiFeedFragment newInstance() {
        return new HybridMultiFeedFragment();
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
        refreshLayout.setTextColor(ContextCompat.getColor(view.getContext(),R.color.yl_ugc_loading_text));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // Pulling up on the refresh layout goes through presenter.onLoadMore, while the
                // adapter's preload path calls presenter.loadMore.
                presenter.onLoadMore();
            }

            @Override
            public void onRefresh() {
                if(presenter != null){
                    presenter.onRefresh();
                }
            }
        });
        recyclerView = view.findViewById(R.id.recycle_hybrid);

        // Two vertical columns in which each card keeps its own height instead of lining up in
        // rows.
        int spanCount = 2;
        int orientation = StaggeredGridLayoutManager.VERTICAL;
        gridLayoutManager = new StaggeredGridLayoutManager(spanCount, orientation);

        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StaggeredSpacingDecoration());

        // Given after the adapter is set. Changes the presenter makes to this list reach the
        // screen through the notify methods below.
        adapter.setDataList(presenter.getMediaList());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.yl_fragment_hybrid_feed_double,null);
    }

    private YLRecycleAdapter<MediaInfo> createAdapter(){
        return  new YLRecycleAdapter<MediaInfo>()
                .preLoadNumber(3)
                .preLoadListener(new OnPreLoadListener() {
                    @Override
                    public void onLoadMore() {
                        presenter.loadMore();
                    }

                    @Override
                    public boolean hasMore() {
                        return true;
                    }
                })
                .itemCreator(new IViewHolderCreator<MediaInfo>() {
                    @Override
                    public BaseViewHolder<MediaInfo> createViewHolder(Context context, ViewGroup parent, int viewType) {
                        // Every card uses the little-video holder and layout, and each sizer is
                        // given the grid's layout manager.
                        LittleVideoViewHolder littleVideoViewHolder = new LittleVideoViewHolder(context, R.layout.yl_item_qsvideoview);
                        littleVideoViewHolder.setItemSizer(new GridItemSizer(gridLayoutManager));
                        return littleVideoViewHolder;
                    }
                })
                .clickListener(new OnItemClickListener<MediaInfo>() {
                    @Override
                    public void onClick(View v, int position, MediaInfo mediaInfo) {
                        // Ignores a tap that has no media, or that comes while the fragment is not
                        // attached to an activity.
                        if(mediaInfo == null || getActivity() == null){
                            return;
                        }
                        // The presenter consumes provider-avatar taps, and nothing else is opened
                        // for them.
                        if(presenter.onCpHeadClick(v,position,mediaInfo)){
                            return;
                        }
                        // Same routing as the single-column feed: type 1 opens the detail page,
                        // and every other type opens the little-video page with only this item.
                        if (mediaInfo.getVideo_type() == 1) {
                            FeedConfig.jump(getActivity(), mediaInfo);
                        } else {
                            List<MediaInfo> mediaInfoList = new ArrayList<>();
                            mediaInfoList.add(mediaInfo);
                            LittlePageConfig config = new LittlePageConfig();
                            config.setLittleType(YLLittleType.KS).setMediaList(mediaInfoList);
                            YLLittleVideoActivity.start(getActivity(), config);
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread, and the event is passed to the presenter unchanged.
     */
    @YLSubscribe(threadMode = ThreadMode.MAIN)
    public void onGetLikeChangeEvent(MediaInfoHolder mediaInfoHolder) {
        presenter.onVideoUpdated(mediaInfoHolder);
    }

    @Override
    protected boolean useEvent() {
        return true;
    }

    void closeRefresh(){
        if(refreshLayout != null){
            refreshLayout.close();
        }
    }

    /**
     * These guards let the presenter call in before initView has created the adapter, without
     * failing.
     */
    void notifyDataChanged(){
        if(adapter == null){
            return;
        }
        adapter.notifyDataSetChange();
    }

    void showLoading(LoadingView.Type type){
        if(loadingView != null){
            loadingView.show(type);
        }
    }

    /**
     * Inserts size cards starting at from. For example, (20, 10) is a page of ten appended to
     * twenty.
     */
    void notifyItemsInserted(int from,int size){
        if(adapter == null){
            return;
        }
        adapter.notifyItemRangeInsert(from,size);
    }

    void notifyItemChanged(int position){
        if(adapter == null){
            return;
        }
        adapter.notifyItemChange(position);
    }
}
