/*
 * Lists every author matching one search word, paging through SearchRest.searchAuthor.
 * MultiAdapter renders the rows and is wrapped by LoadMoreAdapter, which adds a LoadMoreView
 * footer and asks for the next page near the bottom. requestData is the single entry point for the
 * first load, footer retries and load-more, and is guarded by mLoading and mHasMore. Follow taps
 * come back through the CpViewHolder listener, toggle the author's follow state on the server,
 * update the row and post a FollowEvent.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.CpViewHolder;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.rest.media.SearchRest;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索结果中"更多作者": 同一搜索词的全部作者, 分页加载, 可关注
 */
public class SearchResultMoreCpActivity extends BaseActivity implements View.OnClickListener, CpViewHolder.OnClickListener {

    private static final String QUERY = "query";

    private String mQuery;
    /**
     * Raw list shared by reference with mAdapter; pages are appended to it directly and then the
     * wrapper is notified.
     */
    private List mCpList;
    private MultiAdapter mAdapter;
    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    // 下一次请求的页码, 从1开始
    private int mPageNum = 1;
    /**
     * Cleared for good by the first empty page; after that requestData does nothing and
     * hasMoreData reports false.
     */
    private boolean mHasMore = true;
    /**
     * True while a request is in flight, so overlapping triggers (first load, preload and retry)
     * send only one request.
     */
    private boolean mLoading;

    public static void start(Context context, String content) {
        Intent intent = new Intent(context, SearchResultMoreCpActivity.class);
        intent.putExtra(QUERY, content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_more_cp);
        mPage = Page.SEARCH_PAGE;
        mQuery = getIntent().getStringExtra(QUERY);
        initViews();
        requestData();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.search_more_cp);
        findViewById(R.id.icon_layout).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCpList = new ArrayList();
        mAdapter = new MultiAdapter();
        CpViewHolder cpViewHolder = new CpViewHolder();
        cpViewHolder.setHighLight(mQuery);
        cpViewHolder.setFollowListener(this);
        mAdapter.register(cpViewHolder);
        mAdapter.set(mCpList);

        mLoadMoreView = new LoadMoreView(this);
        // 加载失败后点击底部重试
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            requestData();
        });
        mLoadMoreAdapter = new LoadMoreAdapter(mAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }

            @Override
            public boolean hasMoreData() {
                return mHasMore;
            }

            @Override
            public void load(int type) {
                if (type == LOADING) {
                    mLoadMoreView.show(LoadMoreView.Type.LOADING);
                } else if (type == LOADED) {
                    mLoadMoreView.show(LoadMoreView.Type.NODATA);
                }
            }
        });
        recyclerView.setAdapter(mLoadMoreAdapter);
    }

    private void requestData() {
        // Drops the call while a request is pending or after the last page, so the several callers
        // can trigger it freely.
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        Map<String, String> params = new HashMap<>();
        // The page number is sent as text; for example, after two non-empty pages pg is "3".
        params.put("pg", String.valueOf(mPageNum));
        params.put("q", mQuery);
        // addNSubscriber ties the request to the activity, so it is unsubscribed in onDestroy.
        SearchRest.instance().searchAuthor(params, addNSubscriber(new NSubscriber<CpListEntity>() {
            @Override
            public void onError(Throwable e) {
                // mPageNum is not advanced on failure, so a retry asks for the same page; the
                // footer shows the no-network state.
                mLoading = false;
                mLoadMoreView.show(LoadMoreView.Type.NONET);
            }

            @Override
            public void onNext(CpListEntity entity) {
                mLoading = false;
                // 一页为空即没有更多数据
                if (entity == null || entity.getContents() == null || entity.getContents().isEmpty()) {
                    mHasMore = false;
                } else {
                    mCpList.addAll(entity.getContents());
                    // Advanced only after a non-empty page, so the next call fetches the following
                    // page.
                    mPageNum++;
                }
                // The wrapper is notified rather than mAdapter, so the footer row is rebound as
                // well.
                mLoadMoreAdapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_layout) {
            finish();
        }
    }

    @Override
    public void follow(final CpListEntity.Cp cp) {
        // Authors without an id are ignored, with no request and no login prompt.
        if (cp == null || TextUtils.isEmpty(cp.getCp_id())) {
            return;
        }
        // A logged-out user triggers a login report and the login screen; the follow itself is not
        // sent, then or after login.
        if (!User.getInstance().isLogined()) {
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,
                    Page.SEARCH_PAGE.getName(),
                    ReportUtil.LoginBtnPram.CONCERN_CP.getName(), "", "");
            LoginActivity.start(this);
            return;
        }
        // 已关注时取消关注, 未关注时关注
        CpRest.instance().followCp(cp.getCp_id(), cp.isFollowed() ? "1" : "0",
                Page.SEARCH_PAGE.getName(), addNSubscriber(new NSubscriber<BaseEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the row keeps its old state and only a toast is shown.
                        ToastUtil.show(SearchResultMoreCpActivity.this, getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(BaseEntity entity) {
                        // Reads the state before flipping it: a followed author becomes unfollowed
                        // silently, and an unfollowed one gets a success toast.
                        if (cp.isFollowed()) {
                            cp.setIs_followed("0");
                        } else {
                            ToastUtil.show(SearchResultMoreCpActivity.this, getString(R.string.follow_success));
                            cp.setIs_followed("1");
                        }
                        mLoadMoreAdapter.notifyDataSetChanged();
                        // Posted after the local update so that FollowEvent subscribers can mirror
                        // the change; isFollow holds the state after the toggle.
                        FollowEvent followEvent = new FollowEvent();
                        followEvent.cp = cp;
                        followEvent.isFollow = cp.isFollowed();
                        EventBus.getDefault().post(followEvent);
                    }
                }));
    }
}
