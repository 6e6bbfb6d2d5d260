/*
 * Full-screen video list that starts from the entries the previous screen passed in and plays the
 * first one. It then keeps paging one CP's video list from the previous screen's page, and once
 * that list reports no more pages it falls back to the feed of the first "choice" channel.
 * getIntentData reads the extras that start writes. initViews seeds the list and builds both
 * models, and initListener wires load-more, the two data handlers and pull-to-refresh. The
 * mFirstPageQuery flag is shared between the refresh/retry triggers and the CP data handler and
 * marks the next CP result as a replacement for the whole list.
 */
package com.draralio.tech.app.blackvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draralio.tech.app.App;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.data.CpVideoListPagedDataModel;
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

public class CpDetailBlackStyleActivity extends BlackStyleVideoActivity {
    /**
     * CP  的视频列表数据model
     */
    private CpVideoListPagedDataModel mDataModel;
    /**
     * feed 流数据model
     */
    private MediaListPagedDataModel mFeedModel;
    /**
     * 上一个页面 的列表数据
     */
    private ArrayList<MediaEntity> mOriginList = new ArrayList<>();
    /**
     * cp  的id
     */
    private String mCpId = "";
    /**
     * 上个界面当前的页面
     */
    private int mOriginPage = 0;
    /**
     * 当前请求是否为第一页
     */
    private boolean mFirstPageQuery = false;

    /**
     * 获取传过来的数据
     */
    @Override
    public void getIntentData(){
        super.getIntentData();
        Intent intent = getIntent();
        mRefer = intent.getStringExtra("refer");
        mChannelId = intent.getStringExtra("entity_channel");
        mOriginPage = intent.getIntExtra("model_page",0);
        mCpId = intent.getStringExtra("cp_id");
        // Replaces the empty default list with the list serialized into the intent.
        mOriginList = (ArrayList<MediaEntity>) intent.getSerializableExtra("video_list");
    }


    /**
     * 初始化view
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The channel session is queried just below, so the DB is initialized first whenever that
        // session is still null.
        if(DB.instance().getChannelSession() == null){
            DB.instance().init(App.getInstance());
        }
        //设置 视频列表
        mMediaEntityList.addAll(mOriginList);
        // Pull-to-refresh is enabled and the adapter notified after the passed-in items are added,
        // so the list is visible without any network request.
        mPtrFrameLayout.setEnabled(true);
        mAdapter.notifyDataSetChanged();
        //开始播放 第一条视频
        mBlackStylePlayerRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after initViews, starting playback at index 0 with the channel id
                // read from the intent.
                playNowPosition(0,false,mChannelId,"");
            }
        },500);
        //获取频道数据
        List<Channel> channels = DataUtil.toChannel(DB.instance().getChannelSession().querySelect());
        Channel channel = null;
        for (int i = 0; i < channels.size(); i++) {
            // Only the first "choice" channel is used; a channel without a template is skipped.
            if ("choice".equals(channels.get(i).getTemplate())) {
                channel = channels.get(i);
                break;
            }
        }
        if (channel != null) {
            //创建feed流  初始化
            mFeedModel = new MediaListPagedDataModel(channel, 10, 2);
            // When fewer than 3 videos were passed in, the feed is requested right away to fill
            // the list. For example, 2 items trigger the feed query, while 3 items do not.
            if (mOriginList.size() < 3) {
                mFeedModel.queryMediaList(1);
            }
        }
        //创建视频列表数据 初始化
        mDataModel = new CpVideoListPagedDataModel(mCpId, 10);
        // hasMore is forced true and the page is set to the previous screen's page, so CP paging
        // starts from that page instead of from scratch.
        mDataModel.getListPageInfo().setHasMore(true);
        mDataModel.getListPageInfo().setPage(mOriginPage);
        // The loading view is hidden at once because the list is already filled from the intent.
        mLoadingView.dismiss();
    }

    /**
     * 监听器
     */
    @Override
    protected void initListener() {
        super.initListener();
        mBackIv.setOnClickListener(v -> finish());
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show(LoadingView.Type.LOADING);
            // The flag is set before the query so the CP handler clears the list when this first
            // page arrives.
            mFirstPageQuery = true;
            mDataModel.queryFirstPage();
        });
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // While the CP list has more pages, the next CP page is requested. Once it reports
                // no more, load-more requests from the feed instead, if a "choice" channel was
                // found.
                if (mDataModel.getListPageInfo().hasMore() == false) {
                    if (mFeedModel != null) {
                        mFeedModel.queryMediaList(1);
                    }
                } else {
                    mDataModel.queryNextPage();
                }
            }

            @Override
            public void load(int loadType) {
                // Type 1 shows the loading footer and type 2 the no-data footer; other values
                // change nothing.
                switch (loadType) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                }

            }

            @Override
            public boolean hasMoreData() {
                // Always true, so load-more keeps firing; the switch from CP pages to the feed is
                // made in onLoadMoreRequested.
                return true;
            }
        });
        if (mFeedModel != null) {
            // Feed results are only ever appended, never clear the list. A null or empty feed page
            // changes nothing apart from ending the refresh animation.
            mFeedModel.setPageListDataHandler((pageInfo, extraInfo) -> {
                mPtrFrameLayout.refreshComplete();
                List<MediaEntity> mediaList = pageInfo.getDataPageList();
                if (mediaList != null && mediaList.size() > 0) {
                    // The start index is taken before appending, so only the new range is
                    // notified. With 12 items and 10 arriving, the insert is at 12 with a count of
                    // 10.
                    int position = mMediaEntityList.size();
                    mMediaEntityList.addAll(mediaList);
                    mLoadMoreAdapter.notifyItemRangeInserted(position, mMediaEntityList.size() - position);
                    requestAd(false);
                }
            });
        }
        mDataModel.setPageListDataHandler((pageInfo, extraInfo) -> {
            mPtrFrameLayout.refreshComplete();
            // The flag is read and reset immediately, so only the first response after a refresh
            // or retry counts as a first page.
            boolean firstPage = mFirstPageQuery;
            mFirstPageQuery = false;
            List<MediaEntity> mediaList = pageInfo.getDataPageList();
            if (mediaList != null && mediaList.size() > 0) {
                // The old list is cleared only when the first page actually has items, so an empty
                // refresh keeps what is shown.
                if (firstPage) {
                    mMediaEntityList.clear();
                    mLoadMoreAdapter.notifyDataSetChanged();
                }
                int position = mMediaEntityList.size();
                mMediaEntityList.addAll(mediaList);
                mLoadMoreAdapter.notifyItemRangeInserted(position, mMediaEntityList.size() - position);
                requestAd(false);
            } else {
                // An empty CP page with no more pages hands over to the feed, the same fallback
                // load-more uses.
                if (mDataModel.getListPageInfo().hasMore() == false) {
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
                if (mPlayerModule != null) {
                    // The player is released before refreshing, because a non-empty first page
                    // replaces every item in the list.
                    mPlayerModule.onDestroy();
                }
                mFirstPageQuery = true;
                mDataModel.queryFirstPage();
            }
        });
        // Called with true once after all listeners are wired. The data handlers call it with
        // false after each non-empty append.
        requestAd(true);

    }

    /**
     * 启动页面
     *
     * @param context
     * @param midmentEntity 视频列表
     * @param cpId
     * @param originPage
     */
    public static void start(Context context, ArrayList<MediaEntity> midmentEntity, String cpId,int originPage) {
        // Writes the extras under the keys getIntentData reads, with refer fixed to the
        // BLACKFOLLOW page name. No "entity_channel" extra is written here.
        Intent intent = new Intent(context, CpDetailBlackStyleActivity.class);
        intent.putExtra("video_list", midmentEntity);
        intent.putExtra("refer", Page.BLACKFOLLOW.getName());
        intent.putExtra("cp_id",cpId);
        intent.putExtra("model_page",originPage);
        context.startActivity(intent);
    }
}
