/*
 * Plays a follow feed that opens with videos the caller already loaded and the page it had
 * reached. Those videos play at once, and follow paging resumes from that page. When follows run
 * out, the feed falls back to batches from the first cached channel whose template is "choice".
 * Both models' handlers append to the shared mMediaEntityList. Pull-to-refresh and retry set
 * mFirstPageRequested, so the next non-empty follow page replaces the list.
 */
package com.draralio.tech.app.blackvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draralio.tech.app.App;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.data.FollowListPagedDataModel;
import com.draralio.tech.app.data.MediaListPagedDataModel;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FollowBlackStyleActivity extends BlackStyleVideoActivity {

    /**
     * Replaced in getIntentData by the caller's video list.
     */
    private ArrayList<MediaEntity> mOriginList = new ArrayList<>();
    private MediaListPagedDataModel mFeedModel;
    private FollowListPagedDataModel mDataModel;
    /**
     * The follow page the caller had reached; paging resumes from it.
     */
    private int mOriginPage = 0;
    /**
     * Set just before queryFirstPage and cleared by the next follow result, so only that result
     * may clear the list.
     */
    private boolean mFirstPageRequested = false;

    @Override
    public void getIntentData() {
        super.getIntentData();

        Intent intent = getIntent();
        mRefer = intent.getStringExtra("refer");
        mChannelId = intent.getStringExtra("entity_channel");
        mOriginPage = intent.getIntExtra("model_page", 0);
        mOriginList = (ArrayList<MediaEntity>) intent.getSerializableExtra("video_list");

    }

    @Override
    protected void initViews() {
        super.initViews();
        // The channel session must exist before the channel query below runs.
        if(DB.instance().getChannelSession() == null){
            DB.instance().init(App.getInstance());
        }
        mMediaEntityList.addAll(mOriginList);
        mPtrFrameLayout.setEnabled(true);
        mAdapter.notifyDataSetChanged();
        mBlackStylePlayerRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNowPosition(0, false, mRefer, "");
            }
        }, 500);

        mDataModel = new FollowListPagedDataModel(20);
        // Forcing hasMore to true makes the first load-more go to the follow model rather than the
        // channel fallback.
        mDataModel.getListPageInfo().setHasMore(true);
        mDataModel.getListPageInfo().setPage(mOriginPage);
        // Any failure in the channel lookup is ignored, so mFeedModel may stay null; later code
        // null-checks mFeedModel.
        try {
            List<Channel> channelList = DataUtil.toChannel(DB.instance().getChannelSession().querySelect());
            Channel currentChannel =null;
            // The first channel with template "choice" wins; if there is none, mFeedModel stays
            // null and there is no fallback.
            for (int i = 0; i < channelList.size(); i++) {
                if("choice".equals(channelList.get(i).getTemplate())){
                    currentChannel = channelList.get(i);
                    break;
                }
            }
            if (currentChannel != null) {
                mFeedModel = new MediaListPagedDataModel(currentChannel, 10, 2);
                // A short starting list gets one channel batch at once; for example, 2 passed
                // videos trigger the query, but 3 do not.
                if (mOriginList.size() < 3) {
                    mFeedModel.queryMediaList(1);
                }
            }
            mLoadingView.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            mLoadingView.dismiss();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        mBackIv.setOnClickListener(view -> {
            finish();
        });

        // Retry reloads follows from the first page and lets a non-empty result replace the list.
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show(LoadingView.Type.LOADING);
            mFirstPageRequested = true;
            mDataModel.queryFirstPage();
        });

        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Follows are paged while they last; after that each request fetches a channel
                // batch, or does nothing when there is no channel model.
                if (!mDataModel.getListPageInfo().hasMore()) {
                    if (mFeedModel != null) {
                        mFeedModel.queryMediaList(1);
                    }
                } else {
                    mDataModel.queryNextPage();
                }
            }

            @Override
            public void load(int code) {
                switch (code) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean hasMoreData() {
                // Always true, so the adapter keeps requesting; the channel fallback has no end
                // condition here.
                return true;
            }
        });

        // The handler is attached only if initViews already created mFeedModel; otherwise channel
        // results have nowhere to go.
        if (mFeedModel != null) mFeedModel.setPageListDataHandler((listPageInfo, extraInfo) -> {
            mPtrFrameLayout.refreshComplete();      //结束刷新动画
            List<MediaEntity> data = listPageInfo.getDataPageList();
            if (data != null && data.size() > 0) {
                int n = mMediaEntityList.size();
                mMediaEntityList.addAll(data);
                mLoadMoreAdapter.notifyItemRangeInserted(n, mMediaEntityList.size() - n);
                requestAd(false);
            }
        });

        mDataModel.setPageListDataHandler((listPageInfo, extraInfo) -> {
            mPtrFrameLayout.refreshComplete();
            List<MediaEntity> data = listPageInfo.getDataPageList();
            // After refresh or retry, a non-empty page clears the old list before the append
            // below; an empty page keeps the old list.
            if (mFirstPageRequested) {
                mFirstPageRequested = false;
                if (data != null && data.size() > 0) {
                    mMediaEntityList.clear();
                    mLoadMoreAdapter.notifyDataSetChanged();
                }
            }
            if (data != null && data.size() > 0) {
                int n = mMediaEntityList.size();
                mMediaEntityList.addAll(data);
                mLoadMoreAdapter.notifyItemRangeInserted(n, mMediaEntityList.size() - n);
                requestAd(false);
            } else {
                // An empty follow page with no more follows switches straight to the channel
                // fallback, so scrolling does not stall.
                if (!mDataModel.getListPageInfo().hasMore()) {
                    if (mFeedModel != null) {
                        mFeedModel.queryMediaList(1);
                    }
                }
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(mPlayerModule != null){
                    mPlayerModule.onDestroy();
                }
                // Refresh reloads follows only; a non-empty first page replaces the whole list.
                mFirstPageRequested = true;
                mDataModel.queryFirstPage();
            }
        });
        // Requests ads once the initial list and listeners are in place.
        requestAd(true);
    }


    /**
     * The caller's videos and page travel as extras, and refer is always the follow page name.
     */
    public static void start(Context context, ArrayList<MediaEntity> videoList, int modelPage) {
        Intent starter = new Intent(context, FollowBlackStyleActivity.class);
        starter.putExtra("video_list", videoList);
        starter.putExtra("refer", Page.BLACKFOLLOW.getName());
        starter.putExtra("model_page", modelPage);
        context.startActivity(starter);
    }


}
