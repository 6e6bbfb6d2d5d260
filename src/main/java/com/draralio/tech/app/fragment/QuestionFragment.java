/*
 * Shows a paged list of questions with a full-screen loading and retry view, pull-to-refresh and a
 * load-more footer. onActivityCreated sets things up in a fixed order: views, then listeners, then
 * the data model, which requests the first page. Results arrive as QuestionListEvent through
 * receive on the main thread. receive routes each event to an error, empty or data handler. Those
 * handlers change mVideoList, the list the adapter displays, and then notify the load-more
 * wrapper. Touch gestures on the list are reported as pulldown/pullup actions, and item views that
 * attach to or detach from the window are passed on to QuestionReporter.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.AskQuestionActivity;
import com.draralio.tech.app.activity.QuestionDetailActivity;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.LoadMoreAdapter;
import com.draralio.tech.app.adapter.viewholder.QuestionListViewHolder;
import com.draralio.tech.app.adapter.viewholder.SearchQueryViewHolder;
import com.draralio.tech.app.data.QuestionListPagedDataModel;
import com.draralio.tech.app.eventbus.QuestionListEvent;
import com.draralio.tech.app.utils.QuestionReporter;
import com.draralio.tech.app.utils.ToastUtil;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.YRecyclerView;
import com.draralio.tech.common.entity.Page;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.provider.net.report.ReportUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionFragment extends BaseFragment implements MultiAdapter.OnItemClickListener, View.OnClickListener, MultiAdapter.OnViewWindowListener {

    /**
     * Root of the inflated layout; every view lookup goes through it, so it is only valid after
     * onCreateView.
     */
    private View mBaseView;

    private PtrClassicFrameLayout mPtrFrameLayout;
    private YRecyclerView mVideoRecyclerView;
    private LoadingView mLoadingView;
    private QuestionListPagedDataModel mQuestionListModel;
    private MultiAdapter mAdapter;
    /**
     * Raw list handed to the adapter by set(); it can hold more than one item type, which is why
     * onItemClick checks instanceof before casting.
     */
    private List mVideoList;
    private LoadMoreView mLoadMoreView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private QuestionReporter mQuestionReporter;
    /**
     * Raw screen Y of the last ACTION_DOWN, compared against the Y at ACTION_UP/ACTION_CANCEL to
     * detect a vertical swipe.
     */
    private int downY;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_question_list, container, false);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners must exist before initDataModel fires the first query, whose answer goes to
        // receive and uses the views and list set up here.
        initViews();
        initListener();
        initDataModel();
    }

    private void initViews() {
        mPtrFrameLayout = (PtrClassicFrameLayout) mBaseView.findViewById(R.id.load_more_ptr_frame);
        mVideoRecyclerView = (YRecyclerView) mBaseView.findViewById(R.id.recyclerview);
        mLoadingView = (LoadingView) mBaseView.findViewById(R.id.loading_view);
        // Stays visible until the first QuestionListEvent reaches receive, which hides it whatever
        // the outcome.
        mLoadingView.show();
        mVideoRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mVideoList = new ArrayList();
        mAdapter = new MultiAdapter();
        mAdapter.setOnItemClickListener(this);
        QuestionListViewHolder questionViewHolder = new QuestionListViewHolder();
        questionViewHolder.setPage(Page.QUESTION_LIST.getName());
        mAdapter.register(questionViewHolder);
        mAdapter.register(new SearchQueryViewHolder());
        // The adapter gets mVideoList itself, so showData and showNoData edit that list in place
        // and then only call notify.
        mAdapter.set(mVideoList);

        mLoadMoreView = new LoadMoreView(mContext);
        // The RecyclerView uses this wrapper, not mAdapter directly, so every notifyDataSetChanged
        // in this class goes to the wrapper that owns the footer.
        mLoadMoreAdapter = new LoadMoreAdapter(mAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        mVideoRecyclerView.setAdapter(mLoadMoreAdapter);
    }

    private void initListener() {
        mBaseView.findViewById(R.id.tv_ask).setOnClickListener(this);
        mBaseView.findViewById(R.id.iv_ask).setOnClickListener(this);
        mQuestionReporter = new QuestionReporter();
        mAdapter.setViewWindowListener(this);

        //加载失败的时候重试
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mLoadingView.show();
                // Retry starts over from the first page and shows the full-screen loader again
                // until receive hides it.
                mQuestionListModel.queryFirstPage();
            }
        });

        //刷新
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the content is scrolled to its top, so a pull in the
                // middle of the list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull-to-refresh header keeps spinning until receive calls refreshComplete.
                mQuestionListModel.queryFirstPage();
            }
        });
        //加载更多出错时点击重试
        mLoadMoreView.setClickLisener(new LoadMoreView.ClickListener() {
            @Override
            public void onClick() {
                mLoadMoreView.show(LoadMoreView.Type.LOADING);
                mQuestionListModel.queryNextPage();
            }
        });
        //尾部
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mQuestionListModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return mQuestionListModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int type) {
                // Type 1 hides the footer and type 2 shows the no-data footer; any other value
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

        // Paging touch slop in pixels: the vertical distance a finger must travel before the
        // gesture counts as a swipe.
        int slop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(mContext));
        mVideoRecyclerView.setDispatchTouchListener(new YRecyclerView.DispatcherListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-based, so scrolling the list during the
                        // gesture does not shift the measured distance.
                        downY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        int upY = (int) event.getRawY();
                        // Example with slop 24: down at 300 and up at 350 gives 50 > 24, reported
                        // as pulldown; up at 290 exceeds slop in neither direction, so nothing is
                        // reported.
                        if (upY - downY > slop) {
                            ReportUtil.instance().reportAction("pulldown", Page.QUESTION_LIST.getName(), null, null, null);
                        } else if (downY - upY > slop) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) mVideoRecyclerView.getLayoutManager();
                            int findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                            // pullup is skipped only when the first fully visible item is position
                            // 0; if no item is fully visible, the method returns -1 and pullup is
                            // reported.
                            if (findFirstCompletelyVisibleItemPosition != 0) {
                                ReportUtil.instance().reportAction("pullup", Page.QUESTION_LIST.getName(), null, null, null);
                            }
                        }
                        break;
                }
            }
        });
    }

    private void initDataModel() {
        mQuestionListModel = new QuestionListPagedDataModel(10);
        mQuestionListModel.queryFirstPage();
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(QuestionListEvent event) {
        if (event == null) return;
        // Runs for every event, next-page results included, so any running refresh animation stops
        // and the full-screen loader is hidden before branching.
        mPtrFrameLayout.refreshComplete();
        mLoadingView.setVisibility(View.GONE);
        //1: 网络错误
        if (event.errorType == 1) {
            showError();
        } else if (event.data == null || event.data.getData() == null || event.data.getData().isEmpty()) {
            showNoData(event);
        } else {
            showData(event);
        }
    }


    private void showNoData(QuestionListEvent event) {
        //3: 首页刷新
        if (3 == event.refreshType) {
            // An empty first-page refresh clears the old items. An empty later page keeps the
            // items and only switches the footer to no-data.
            mVideoList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }

    }

    private void showError() {
        // With nothing on screen, the full-screen no-network view offers retry through onRetry.
        // Otherwise the loaded items stay, and the footer plus a toast report the error.
        if (mVideoList == null || mVideoList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(mContext, R.string.net_error_hint);
        }
    }

    private void showData(QuestionListEvent event) {
        mVideoRecyclerView.setVisibility(View.VISIBLE);
        //3: 首页刷新, 2: 加载下一页
        if (3 == event.refreshType) {
            // Jump to the top before replacing the contents so the fresh first page is seen from
            // its start.
            mVideoRecyclerView.scrollToPosition(0);
            mVideoList.clear();
            mVideoList.addAll(event.data.getData());
        }

        // A refreshType other than 2 or 3 leaves the list unchanged, but the adapter is still
        // notified below.
        if (2 == event.refreshType) {
            mVideoList.addAll(event.data.getData());

        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int posion) {
        // Clicks at positions outside mVideoList, such as the load-more footer row, are ignored.
        if (posion >= mVideoList.size()) return;
        if (posion < 0) return;
        if (!(mVideoList.get(posion) instanceof QuestionEntity)) return;

        QuestionEntity item = (QuestionEntity) mVideoList.get(posion);
        QuestionDetailActivity.start(mContext, item, Page.QUESTION_LIST.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only destroy is called here; the reporter field is still non-null afterwards, so later
        // attach/detach callbacks keep reaching it.
        if (mQuestionReporter != null) mQuestionReporter.destroy();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The null check covers attach callbacks that arrive before initListener creates the
        // reporter.
        if (mQuestionReporter != null) mQuestionReporter.report(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (mQuestionReporter != null) mQuestionReporter.disReport(holder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ask text and the ask icon both open the same ask-question screen, tagged with
            // this list's page name.
            case R.id.tv_ask:
            case R.id.iv_ask:
                AskQuestionActivity.start(getActivity(), Page.QUESTION_LIST.getName());
                break;
        }
    }
}
