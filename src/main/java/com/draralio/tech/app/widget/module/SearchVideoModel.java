/*
 * Shows paginated video search results below a header view, with a footer that loads more. The
 * adapters are chained: `MultiAdapter` over `mVideoList`, wrapped by `HeaderAndFooterAdapter` for
 * the header, wrapped by `LoadMoreAdapter` for the footer, and that outermost one is what list
 * changes notify. `search()` resets the list and asks for the first page under a new task id.
 * `receive()` then routes each result to error handling, no-data handling or `showData`, which
 * replaces the list on a first page and appends on a next page. Row attach and detach events are
 * passed to a `ViewReporter`, which `onDestroy()` releases.
 */
package com.draralio.tech.app.widget.module;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.adapter.HeaderAndFooterAdapter;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.MediaDetailViewHolder;
import com.draralio.tech.app.adapter.viewholder.SearchQueryViewHolder;
import com.draralio.tech.app.data.SearchVideoPagedDataModel;
import com.draralio.tech.app.eventbus.SearchVideoEvent;
import com.draralio.tech.app.utils.ViewReporter;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SearchVideoModel implements
        MultiAdapter.OnItemClickListener, MultiAdapter.OnViewWindowListener {

    private static final String TAG = "SearchVideoModel";
    private Context mContext;
    private RecyclerView mVideoRecyclerView;
    private MultiAdapter mAdapter;
    private MediaDetailViewHolder mediaViewHolder;
    private View rootView;
    private LoadMoreView mLoadMoreView;

    private SearchVideoPagedDataModel mVideoDataModel;

    private LoadMoreAdapter mLoadMoreAdapter;

    private ViewReporter mViewReporter;

    private List mVideoList;
    private LoadingView mLoadingView;
    private HeaderAndFooterAdapter headerAndFooterAdapter;
    private View headerView;

    /**
     * `initListeners` needs `mLoadMoreView` and `mLoadMoreAdapter`, which `initVideoRecycler`
     * creates, so the order of these calls must stay.
     */
    public SearchVideoModel(View rootView, View headerView) {
        this.rootView = rootView;
        mContext = rootView.getContext();
        this.headerView = headerView;
        initVideoRecycler();
        initListeners();
        initDataModel();
    }

    private void initDataModel() {
        mVideoDataModel = new SearchVideoPagedDataModel(20);
    }

    private void initVideoRecycler() {
        mLoadingView = rootView.findViewById(R.id.loading_view);
        mVideoRecyclerView = rootView.findViewById(R.id.video_recycler);
        mVideoRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mVideoList = new ArrayList();

        mAdapter = new MultiAdapter();

        mAdapter.setOnItemClickListener(this);
        mediaViewHolder = new MediaDetailViewHolder();

        mediaViewHolder.setPage(Page.SEARCH_PAGE.getName());
        mAdapter.register(mediaViewHolder);
        mAdapter.register(new SearchQueryViewHolder());

        mAdapter.set(mVideoList);

        //add headerAndFooterAdapter
        headerAndFooterAdapter = new HeaderAndFooterAdapter(mAdapter);
        // Click positions include this header, which `onItemClick` removes by subtracting
        // `getHeadersCount()`.
        headerAndFooterAdapter.addHeaderView(headerView);

        //add loadmoreview and loadmoreadapter
        mLoadMoreView = new LoadMoreView(mContext);
        mLoadMoreAdapter = new LoadMoreAdapter(headerAndFooterAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        // The outermost adapter is the one set on the `RecyclerView`, which is why list changes
        // notify `mLoadMoreAdapter` rather than `mAdapter`.
        mVideoRecyclerView.setAdapter(mLoadMoreAdapter);
    }

    private void initListeners() {
        // Tapping the footer switches it to loading and requests the next page again.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mVideoDataModel.queryNextPage();

        });
        mViewReporter = new ViewReporter();
        mAdapter.setViewWindowListener(this);

        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mVideoDataModel.queryNextPage();


            }

            @Override
            public boolean hasMoreData() {
                // Whether more pages exist comes from the data model's page info.
                return mVideoDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int type) {
                // Type 1 hides the footer and type 2 shows the no-data footer. Any other value
                // leaves the footer as it is.
                switch (type) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.GONE);

                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);

                        break;
                }
            }
        });

    }

    /**
     * Each search gets a fresh random task id on the data model. The list is cleared and the
     * adapter notified before querying, so old results disappear at once, and the loading view
     * stays up until `receive` runs.
     */
    public void search(String content, String tag) {
        mLoadingView.show();
        String taskId = UUID.randomUUID().toString();
        mVideoDataModel.setTaskId(taskId);
        mVideoList.clear();
        mLoadMoreAdapter.notifyDataSetChanged();

        mVideoDataModel.setQuery(content, tag);
        mediaViewHolder.setHighLight(content);
        mVideoDataModel.queryFirstPage();

    }

    private void showData(SearchVideoEvent event) {

        // 3: first page, 2: next page
        if (3 == event.refreshType) {
            // A first page scrolls back to the top and replaces the whole list.
            mVideoRecyclerView.scrollToPosition(0);
            mVideoList.clear();
            mVideoList.addAll(event.data.getContents());
        }
        // A next page is appended after the rows already shown. Any other `refreshType` only
        // triggers a refresh.
        if (2 == event.refreshType) {
            mVideoList.addAll(event.data.getContents());
        }
        mLoadMoreAdapter.notifyDataSetChanged();

    }

    public void receive(SearchVideoEvent event) {

        // The loading view is hidden for every event, including a null one.
        mLoadingView.setVisibility(View.GONE);
        if (null == event) {

            return;
        }
        // 1: network error
        if (1 == event.errorType) {
            showError(event);
            return;
        }

        // A null or empty page goes to `showNoData` instead of `showData`.
        if (null == event.data || null == event.data.getContents() || event.data.getContents().isEmpty()) {
            showNoData(event);
            return;
        }

        showData(event);
    }

    public boolean hasVideoData() {
        return null != mVideoList && 0 != mVideoList.size();
    }

    /**
     * An empty first page clears the list and hides the footer. An empty later page keeps the rows
     * and shows the no-data footer.
     */
    private void showNoData(SearchVideoEvent tvEvent) {
        if (3 == tvEvent.refreshType) {
            mVideoList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
            mLoadMoreView.show(LoadMoreView.Type.GONE);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
    }

    private void showError(SearchVideoEvent tvEvent) {
        // An error is only surfaced when results are already on screen. With an empty list it
        // returns without any footer change or toast.
        if (null == mVideoList || mVideoList.isEmpty()) {
            return;
        }

        mLoadMoreView.show(LoadMoreView.Type.NONET);
        ToastUtil.show(mContext, R.string.net_error_hint);
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        if (null == mVideoList || 0 >= mVideoList.size()) {
            return;
        }

        // Converts an adapter position to a list index. With one header, tapping position 3 gives
        // index 2. Position 0 (the header) gives -1 and is rejected, and so does a footer position
        // past the end of the list.
        int trueIndex = position - headerAndFooterAdapter.getHeadersCount();

        if (0 > trueIndex || trueIndex > mVideoList.size() - 1) {
            return;
        }
        Object object = mVideoList.get(trueIndex);
        if (object instanceof MediaEntity) {
            MediaEntity mediaEntity = (MediaEntity) object;
            Map<String, Object> statsData = new HashMap<>();
            statsData.put("refer_source", Page.SEARCH_PAGE.getName());
            VideoActivity.start(viewHolder.itemView.getContext(), mediaEntity, statsData);

        }

    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Each row that becomes visible is reported. The matching detach call below stops
        // reporting it.
        if (null != mViewReporter) {
            mViewReporter.report(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (null != mViewReporter) {
            mViewReporter.disReport(holder);
        }
    }

    /**
     * Releases the view reporter when the host is destroyed.
     */
    public void onDestroy() {
        if (null != mViewReporter) {
            mViewReporter.destroy();
        }
    }
}
