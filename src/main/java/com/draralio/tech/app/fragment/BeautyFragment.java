/*
 * Shows a channel's pictures in a two-column staggered grid with pull-to-refresh and load-more,
 * mixing feed ads into the same list. BeautyDataModel delivers pages to a callback that rebuilds
 * mList on page one or appends to it, then asks FeedAd to place ads among those items. FeedAd's
 * listener inserts or replaces one ad entry and notifies the outer LoadMoreAdapter. Picture
 * exposures are reported when items attach while the fragment is visible, and for every visible
 * item when it becomes visible. A RecommendListEvent with refresh type 4 scrolls to the top and
 * refreshes.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.draralio.captainamerican.net.entity.VideoListEntity;
import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.AdReport;
import com.draralio.sdk.ui.ad.FeedAd;
import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BeautyPlayerActivity;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.BeautyViewHolder;
import com.draralio.tech.app.adapter.viewholder.VerticalFeedAdViewHolder;
import com.draralio.tech.app.data.BeautyDataModel;
import com.draralio.tech.app.eventbus.RecommendListEvent;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.report.ReportUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautyFragment extends BaseFragment implements MultiAdapter.OnViewWindowListener {
    private RecyclerView mBeautyRv;
    private StaggeredGridLayoutManager mManager;
    private PtrClassicFrameLayout mPtrLayout;
    private BeautyDataModel mDataModel;    //数据
    private String mReportPage;     //页面类型
    private Channel mChannel;       //频道实例
    /**
     * Raw list mixing VideoListEntity.Item and AdEntity objects; the same reference is passed to
     * the adapter and to each FeedAd request, so ad positions index into it.
     */
    private List mList;     //数据集合
    private MultiAdapter mMultiAdapter;
    private LoadMoreView mLoadMoreView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private View mView;
    private boolean mVisible;   //当前是否处于可见状态
    private FeedAd mFeedAd;
    private FeedAd.OnFeedListener mFeedListener;
    private BeautyViewHolder mBeautyViewHolder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getParams();
        // Falls back to an empty id when no channel argument was supplied.
        mReportPage = Page.getChannelPage(mChannel == null ? "" : mChannel.getId());
        mView = inflater.inflate(R.layout.fragment_beauty, container, false);
        mBeautyRv = mView.findViewById(R.id.rv_beauty);
        mPtrLayout = mView.findViewById(R.id.load_more_ptr_frame);
        mList = new ArrayList();
        mMultiAdapter = new MultiAdapter();
        // Two columns scrolling vertically, so one screen row can show two items.
        mManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //美图viewholder
        mBeautyViewHolder = new BeautyViewHolder();
        //注册美图视图模型
        mMultiAdapter.register(mBeautyViewHolder);
        //注册广告模型
        VerticalFeedAdViewHolder verticalAdViewHolder  = new VerticalFeedAdViewHolder();
        mMultiAdapter.register(verticalAdViewHolder);
        //适配器设置数据
        mMultiAdapter.set(mList);
        //监听adapter子项获取到焦点和失去焦点
        mMultiAdapter.setViewWindowListener(this);
        mBeautyRv.setLayoutManager(mManager);
        mLoadMoreView = new LoadMoreView(getActivity());
        // The wrapper takes mMultiAdapter and the footer view; all change notifications below go
        // to this wrapper, not to mMultiAdapter.
        mLoadMoreAdapter = new LoadMoreAdapter(mMultiAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        mBeautyRv.setAdapter(mLoadMoreAdapter);
        return mView;
    }
    @Override
    protected boolean userEventBus() {
        return true;
    }
    private void getParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannel = (Channel) bundle.getSerializable("channel");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView because initListener needs mPtrLayout and
        // mLoadMoreAdapter, which onCreateView has already built.
        mDataModel = new BeautyDataModel(mContext, mChannel);
        initListener();
        //请求第一页的数据
        mDataModel.queryNextPage();
    }

    private void initListener() {
        //数据回调
        mDataModel.setPageListDataHandler((listPageInfo, extraInfo) -> {

            // Both branches overwrite this, so it ends up true only for page one, which tells
            // FeedAd to start placing ads over from a freshly rebuilt list.
            boolean isRollback = true;
            if (listPageInfo.getPage() == 1) {
                //第一页数据，结束下拉刷新
                isRollback = true;
                mPtrLayout.refreshComplete();
                // Clearing before appending makes a refresh replace the old items instead of
                // duplicating them.
                if (mList.size() > 0) {
                    mList.clear();
                }
            } else {
                isRollback = false;
            }

            //数据添加到列表中
            mList.addAll(listPageInfo.getDataPageList());
            // Requested after the new items are added, so FeedAd sees the updated list size.
            requestFeedAd(isRollback);
            // A full notify is used because page one may have replaced every item.
            mLoadMoreAdapter.notifyDataSetChanged();
        });
        //下拉刷新
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mDataModel.queryFirstPage();
            }
        });
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }
            @Override
            public boolean hasMoreData() {
                // Asks the model's current page info whether another page exists.
                return mDataModel.getListPageInfo().hasMore();
            }
            @Override
            public void load(int type) {
                // 2 shows the no-data footer and 1 the loading footer; any other value leaves the
                // footer unchanged.
                switch (type) {
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                }
            }
        });

        mFeedListener = entity -> {
            // A position past the end is dropped and a position equal to the size appends; with 10
            // items, position 10 is added at the end and position 11 is ignored.
            if (entity.getPosition() > mList.size()) {
                return;
            }
            // Ads without an image are not shown.
            if (TextUtils.isEmpty(entity.getImg())) {
                return;
            }
            int position = entity.getPosition();
            boolean inserted = position == mList.size();
            if (inserted) {
                mList.add(position, entity);
            } else if (mList.get(position) instanceof AdEntity) {
                mList.set(position, entity);
            }
            // Notifying while the RecyclerView is computing layout throws IllegalStateException,
            // so the notification is posted to run after the layout pass.
            if (mBeautyRv.isComputingLayout()) {
                mBeautyRv.post(() -> {
                    if (inserted) {
                        mLoadMoreAdapter.notifyItemInserted(position);
                    } else {
                        mLoadMoreAdapter.notifyItemChanged(position);
                    }
                });
            } else if (inserted) {
                mLoadMoreAdapter.notifyItemInserted(position);
            } else {
                mLoadMoreAdapter.notifyItemChanged(position);
            }
        };

        // Only picture items open the player; clicks on ads do nothing here.
        mMultiAdapter.setOnItemClickListener((view, holder, position) -> {
            if (mList.get(position) instanceof VideoListEntity.Item) {
                VideoListEntity.Item item = (VideoListEntity.Item) mList.get(position);
                BeautyPlayerActivity.start(mContext, mReportPage, mChannel.getId(), item);
            }
        });
    }


    /**
     * 控件显示
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Each ad is reported as shown when its view attaches, then another ad request is made
        // without rollback so more ads can fill in while scrolling.
        if (holder instanceof VerticalFeedAdViewHolder.InnerViewHolder) {
            AdReport.getInstance().reportShow(((VerticalFeedAdViewHolder.InnerViewHolder) holder).entity, holder.itemView);
            requestFeedAd(false);
        }else if(holder instanceof BeautyViewHolder.InnerViewHolder && mVisible){
            VideoListEntity.Item item = ((BeautyViewHolder.InnerViewHolder) holder).mItem;
            exposeVideo(item);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }

    private void exposeVideo(VideoListEntity.Item item){
        Map<String, String> params = new HashMap();
        params.put("videoid", item.getVideoID());
        params.put("referpage", mReportPage);
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_SHOW, params);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisible = isVisibleToUser;
        // mManager is null until onCreateView runs, and this hint can arrive before that.
        if(isVisibleToUser && mManager!=null){
            int[] firstSipv = mManager.findFirstVisibleItemPositions(null);
            int[] lastSipv = mManager.findLastVisibleItemPositions(null);
            if(firstSipv!=null && firstSipv.length >0 && lastSipv!=null && lastSipv.length>0){
                int firstPosition = firstSipv[0];
                // Taking the first column's first position and the last column's last position
                // spans both columns; first [0,1] and last [6,7] report positions 0 through 7.
                int lastPosition = lastSipv[lastSipv.length - 1];
                // Requires at least two visible positions; a single visible item is not reported
                // here.
                if(firstPosition >= 0 && lastPosition >= 0 && firstPosition < lastPosition){
                    while (firstPosition<=lastPosition){
                        // Positions come from the wrapping adapter, which can hold more items than
                        // mList, and only picture entries are reported.
                        if(firstPosition < mList.size() && mList.get(firstPosition) instanceof VideoListEntity.Item){
                            VideoListEntity.Item item = (VideoListEntity.Item) mList.get(firstPosition);
                            exposeVideo(item);
                        }
                        firstPosition++;
                    }
                }
            }
        }
        // Visibility changes are forwarded as resume and pause calls.
        if (isVisibleToUser) {
            onResume();
        } else {
            onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(RecommendListEvent event) {
        // Without a view the fields set in onCreateView may not exist, so nothing is touched.
        if (getView() == null) {
            return;
        }
        // Any event stops a running refresh animation, even one that is not for this refresh type.
        mPtrLayout.refreshComplete();

        if (event == null || event.channel == null) {
            return;
        }
        if (event.refreshType != 4) {
            return;
        }
        mBeautyRv.scrollToPosition(0);
        // Starts pull-to-refresh from code, which reaches onRefreshBegin and reloads page one.
        mPtrLayout.autoRefresh(true);
    }

    private void requestFeedAd(boolean rollBack) {
        // Created once and reused; its listener is set only here, so mFeedListener must already be
        // assigned by initListener before the first request.
        if (mFeedAd == null) {
            mFeedAd = new FeedAd();
            mFeedAd.setListener(mFeedListener);
        }
        mFeedAd.request(getActivity(), mChannel.getId(), mList, rollBack);
    }
}
