/*
 * Shows one sorted topic list in a RecyclerView, with pull-to-refresh, a full-screen loading view
 * and a load-more footer. Requests go through a TopicListPagedDataModel. Results come back as
 * TopicListEvent on the main thread, and receive drops any event whose sort differs from this
 * fragment's, so sibling tabs ignore each other's pages. onActivityCreated builds views, then
 * listeners, then the data model, so the first query starts only after every callback is in place.
 * Scroll deltas are summed to tell the parent, through OnTopicScrollListener, when to show or hide
 * its create button.
 */
package com.draralio.tech.app.topic.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.TopicListViewHolder;
import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.eventbus.TopicListEvent;
import com.draralio.tech.app.fragment.BaseFragment;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.app.utils.CommonViewReporter;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicFragment extends BaseFragment implements MultiAdapter.OnItemClickListener,
        View.OnClickListener, MultiAdapter.OnViewWindowListener {
    private View mBaseView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private LoadMoreView mLoadMoreView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private MultiAdapter mAdapter;
    /**
     * Passed to mAdapter.set and never reassigned: showData and showNoData change it in place and
     * then notify mLoadMoreAdapter, because the RecyclerView holds the wrapper adapter.
     */
    private List mTopicList;
    private TopicListPagedDataModel mDataModel;
    private CommonViewReporter mViewReporter;
    private int mSort;

    /**
     * Downward scroll distance in pixels since the last upward move or idle state, compared
     * against 60dp to hide the parent's button.
     */
    private int offset = 0;
    private OnTopicScrollListener mOnScrollListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_topic_list, container, false);
        return mBaseView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListener();
        initDataModel();
    }


    private void initViews() {
        // FragmentAdapter.getItem always puts "sort"; the value is sent with every request and
        // used to filter incoming events.
        mSort = getArguments().getInt("sort");
        mSwipeRefreshLayout = mBaseView.findViewById(R.id.layout_swipe_refresh);
        mRecyclerView = mBaseView.findViewById(R.id.recyclerview);
        mLoadingView = mBaseView.findViewById(R.id.loading_view);
        mLoadingView.show();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTopicList = new ArrayList();
        mTopicList.clear();
        mAdapter = new MultiAdapter();
        mAdapter.setOnItemClickListener(this);
        TopicListViewHolder holder = new TopicListViewHolder();
        mAdapter.register(holder);
        mAdapter.set(mTopicList);
        mLoadMoreView = new LoadMoreView(mContext);
        // The RecyclerView gets this wrapper, which adds the LoadMoreView footer around mAdapter,
        // so all change notifications must go to mLoadMoreAdapter.
        mLoadMoreAdapter = new LoadMoreAdapter(mAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 10dp gap under every item, including the last.
                outRect.bottom = FSScreen.dip2px(10);
            }
        });

    }

    private void initListener() {
        mAdapter.setViewWindowListener(this);
        // The spinner started by the swipe is stopped in receive when the result event arrives.
        mSwipeRefreshLayout.setOnRefreshListener(() -> mDataModel.queryFirstPage());
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show();
            mDataModel.queryFirstPage();
        });
        // Tapping the footer, for example after a network error, retries the next page.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mDataModel.queryNextPage();
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Resetting on idle means the button is hidden only after a further 60dp of
                // downward scrolling within one gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    offset = 0;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An upward scroll shows the button at once. Downward deltas add up: if dip2px(60)
                // gives 120px, scrolls of 50, 50 and 30px reach 130 and hide it. A dy of 0 falls
                // into the else branch and adds nothing.
                if (dy < 0) {
                    offset = 0;
                    if (mOnScrollListener != null) {
                        mOnScrollListener.setTopicVisibility(true);
                    }
                } else {
                    offset += dy;
                    if (offset > FSScreen.dip2px(60)) {
                        if (mOnScrollListener != null) {
                            mOnScrollListener.setTopicVisibility(false);
                        }
                    }

                }

            }
        });
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                // Reads the page info that the model updates through setRequestResult after each
                // page.
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int statusCode) {
                // Code 1 shows the loading footer and code 2 the no-data footer; any other code
                // leaves the footer unchanged.
                if (statusCode == 1) {
                    mLoadMoreView.show(LoadMoreView.Type.LOADING);
                } else if (statusCode == 2) {
                    mLoadMoreView.show(LoadMoreView.Type.NODATA);
                }
            }
        });

    }

    private void initDataModel() {
        mViewReporter = new CommonViewReporter();
        // The page size of 10 is also what the model compares each response against to decide
        // whether more pages exist.
        mDataModel = new TopicListPagedDataModel(10, mSort);
        mDataModel.queryFirstPage();
    }

    /**
     * Every TopicFragment gets every TopicListEvent; the sort check keeps only this tab's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(TopicListEvent event) {
        if (event == null) {
            return;
        }
        if (mSort != event.sort) {
            return;
        }
        // Both spinners stop before branching, so they clear whatever the outcome.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingView.setVisibility(View.GONE);
        // The branches are checked in order: an error wins, then refreshType 4 forces a scroll to
        // the top and a reload, then an empty page, then data.
        if (event.errorType == 1) {
            showError();
        } else if (event.refreshType == 4) {
            mRecyclerView.scrollToPosition(0);
            mSwipeRefreshLayout.setRefreshing(true);
            mDataModel.queryFirstPage();
        } else if (event.data == null || event.data.getData() == null || event.data.getData().isEmpty()) {
            showNoData(event);
        } else {
            showData(event);
        }
    }

    private void showNoData(TopicListEvent event) {
        // refreshType 3 marks a first page: an empty first page clears the list, while an empty
        // later page only shows the no-data footer.
        if (3 == event.refreshType) {
            mTopicList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }

    }

    private void showError() {
        // With nothing shown yet, the full-screen no-network view is shown; otherwise the list
        // stays and the footer and a toast report the error.
        if (mTopicList == null || mTopicList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(mContext, R.string.net_error_hint);
        }

    }

    private void showData(TopicListEvent event) {
        mRecyclerView.setVisibility(View.VISIBLE);
        // A first page (3) replaces the list and scrolls to the top; a later page (2) appends. Any
        // other type changes nothing but still notifies.
        if (3 == event.refreshType) {
            mRecyclerView.scrollToPosition(0);
            mTopicList.clear();
            mTopicList.addAll(event.data.getData());
        }
        if (2 == event.refreshType) {
            mTopicList.addAll(event.data.getData());
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        // Positions outside mTopicList, and entities that are null or have no id, are ignored.
        if (position < mTopicList.size() && position >= 0) {
            TopicEntity entity = (TopicEntity) mTopicList.get(position);
            if (entity == null || TextUtils.isEmpty(entity.getId())) {
                return;
            }
            Map params = new HashMap<>();
            params.put("topicid", entity.getId());
            params.put("referpage", Page.TOPIC_PAGE.getName());
            params.put("pos", position);
            // The click is reported with topic id, page name and position before the detail screen
            // opens.
            ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_TOPIC_CLICK, params);
            TopicDetailActivity.start(getActivity(), entity.getId());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // mViewReporter is created in initDataModel, so earlier attach callbacks are skipped.
        if (mViewReporter == null) {
            return;
        }
        if (holder instanceof TopicListViewHolder.InnerViewHolder) {
            TopicEntity entity = ((TopicListViewHolder.InnerViewHolder) holder).entity;
            Map params = new HashMap();
            params.put("referpage", Page.TOPIC_PAGE.getName());
            // indexOf gives -1 when the bound entity is no longer in mTopicList.
            params.put("pos", mTopicList.indexOf(entity));
            mViewReporter.report(holder, params, 1000);
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (mViewReporter != null) {
            // Stops tracking for the detached holder, pairing with the report started on attach.
            mViewReporter.disReport(holder);
        }

    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    /**
     * Starts the spinner when the views exist, then reloads from the first page, which resets the
     * model's last-id cursor.
     */
    public void autoRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        mDataModel.queryFirstPage();
    }

    public void setOnTopicScrollListener(OnTopicScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Called with true on any upward scroll and with false once downward scrolling passes 60dp.
     */
    public interface OnTopicScrollListener {
        void setTopicVisibility(boolean visibility);
    }
}
