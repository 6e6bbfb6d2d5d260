/*
 * Lists the videos for one tag passed as the "tag" extra. A TagListPagedDataModel loads pages on
 * request, and its results come back as TagVideoEvent messages on the main thread. receive keeps
 * only the events that carry this activity's page id and routes them to showData, showNoData or
 * showError. refreshType 3 is a first-page result that replaces the list, and 2 is a next page
 * that appends. A LoadMoreAdapter wraps the MultiAdapter and asks for more when it needs it. The
 * footer view and the full-screen loading view show state and offer retries.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.SearchQueryViewHolder;
import com.draralio.tech.app.adapter.viewholder.TagItemViewHolder;
import com.draralio.tech.app.data.TagListPagedDataModel;
import com.draralio.tech.app.eventbus.TagVideoEvent;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagActivity extends BaseActivity implements
        MultiAdapter.OnItemClickListener {
    private static final String TAG = TagActivity.class.getSimpleName();
    private static final String DATA = "tag";
    private RecyclerView mVideoRecyclerView;
    private String mTag;
    private String mPageId;
    private List mVideoList;
    private LoadingView mLoadingView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    private TagListPagedDataModel mVideoDataModel;

    /**
     * An empty tag is refused with only a log, so no screen opens.
     */
    public static void start(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            Log.e(TAG, "tag is null");
            return;
        }
        Intent intent = new Intent(context, TagActivity.class);
        intent.putExtra(DATA, tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_result);

        DataUtil.saveTagHistory(this);

        readIntentParams();
        initViews();
        initListeners();
        initDataModel();
    }

    private void readIntentParams() {
        if (null != getIntent()) {
            mTag = getIntent().getStringExtra(DATA);
        }
        // The instance hash code tags this screen's queries, which lets receive drop events meant
        // for another open TagActivity.
        mPageId = String.valueOf(hashCode());
    }

    public void initViews() {
        ((TextView) findViewById(R.id.title)).setText(mTag);
        initVideoRecycler();

        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.show();
    }

    private void initDataModel() {
        mVideoDataModel = new TagListPagedDataModel(20);
        mVideoDataModel.setQuery(mPageId, mTag, DATA);
        mVideoDataModel.queryFirstPage();
    }

    private void initVideoRecycler() {
        mVideoRecyclerView = findViewById(R.id.video_recycler);
        mVideoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVideoList = new ArrayList();
        MultiAdapter mMultiAdapter = new MultiAdapter();
        mMultiAdapter.setOnItemClickListener(this);
        mMultiAdapter.register(new TagItemViewHolder());
        mMultiAdapter.register(new SearchQueryViewHolder());
        mMultiAdapter.set(mVideoList);
        mLoadMoreView = new LoadMoreView(this);
        mLoadMoreAdapter = new LoadMoreAdapter(mMultiAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        mVideoRecyclerView.setAdapter(mLoadMoreAdapter);
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(v -> finish());

        // A footer tap shows the loading state and asks for the next page again.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mVideoDataModel.queryNextPage();


        });

        // The full-screen retry restarts from the first page, which replaces the list when it
        // arrives.
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show();
            if (mVideoDataModel != null) {
                mVideoDataModel.queryFirstPage();
            }
        });

        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mVideoDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                // Paging stops once the model's page info reports no more.
                return mVideoDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int state) {
                // State 2 shows the no-data footer and state 1 hides it; other states leave the
                // footer as it is.
                switch (state) {
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.GONE);
                        break;
                }
            }
        });

    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    private void showData(TagVideoEvent event) {
        mVideoRecyclerView.setVisibility(View.VISIBLE);
        // Example: a first page of 5 items after a retry clears the old rows and shows those 5; a
        // next page of 5 then appends, giving 10. Other refresh types only redraw.
        if (3 == event.refreshType) {
            mLoadingView.setVisibility(View.GONE);
            mVideoList.clear();
            mVideoList.addAll(event.data.getContents());
        }
        if (2 == event.refreshType) {
            mVideoList.addAll(event.data.getContents());
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(TagVideoEvent event) {
        if (null == event) {
            return;
        }
        // Events for other pages are dropped before any error handling.
        if (!TextUtils.equals(mPageId, event.pageId)) {
            return;
        }

        // errorType 1 is checked first, so an error event never reaches the data branch.
        if (event.errorType == 1) {
            showError(event);
            return;
        }
        // A null data object, null contents and an empty list all count as no data.
        if (null == event.data || null == event.data.getContents()
                || event.data.getContents().isEmpty()) {
            showNoData(event);
        } else {
            showData(event);
        }
    }

    private void showNoData(TagVideoEvent event) {
        // An empty first page empties the list and shows the full-screen no-data view; an empty
        // later page only changes the footer.
        if (3 == event.refreshType) {
            mLoadingView.show(LoadingView.Type.NODATA);
            mVideoList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
    }

    private void showError(TagVideoEvent event) {
        // With nothing listed, the error takes over the screen; with items already shown, they
        // stay, and only the footer and a toast report the error.
        if (null == mVideoList || mVideoList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(this, R.string.net_error_hint);
        }
    }

    @Override
    public void onItemClick(View view,
                            RecyclerView.ViewHolder viewHolder,
                            int position) {
        // Only MediaEntity rows open VideoActivity, with this tag page as refer_source; any other
        // row type is ignored.
        if (mVideoList == null
                || mVideoList.size() <= 0
                || !(mVideoList.get(position) instanceof MediaEntity)) {
            return;
        }
        MediaEntity videoEntity = (MediaEntity) mVideoList.get(position);
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("refer_source", Page.TAG_PAGE.getName());
        VideoActivity.start(viewHolder.itemView.getContext(), videoEntity, mParams);
    }
}
