/*
 * Shows one channel's media feed in a pull-to-refresh RecyclerView that pages in more items as the
 * user scrolls. The channel comes from the arguments, and MediaReviewDataModel fetches pages.
 * Results come back on the main thread as ReviewListEvent and are applied to mList, the list that
 * the wrapped adapter renders. onActivityCreated must run its four setup steps in their fixed
 * order. Uninterest taps open a positioned ReviewFeedbackFragment. UnInterestEvent then removes a
 * media item or refreshes it in place.
 */
package com.draralio.tech.app.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.FeedInterestViewHolder;
import com.draralio.tech.app.adapter.viewholder.ReviewMediaViewHolder;
import com.draralio.tech.app.data.MediaReviewDataModel;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.app.eventbus.ReviewListEvent;
import com.draralio.tech.app.eventbus.UnInterestEvent;
import com.draralio.tech.app.utils.AnimationUtil;
import com.draralio.tech.app.utils.FeedReporter;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.YRecyclerView;
import com.draralio.tech.app.widget.module.FeedInterestModule;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 品论视频
 */
public class ChannelReviewFragment extends BaseFragment implements ReviewMediaViewHolder.UnInterestListener {
    public static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Arguments key under which getParams reads the Channel.
     */
    public static final String DATA = "channel";
    private PtrClassicFrameLayout mPtrFrameLayout;
    private YRecyclerView mRecyclerView;
    private LoadMoreAdapter mLoadMoreAdapter;
    private MediaReviewDataModel mDataModel;
    /**
     * Shared raw list that the MultiAdapter renders and FeedInterestModule also receives;
     * queryNextPage reads its last element as the paging cursor, so it can hold MediaEntity and
     * QuestionEntity objects.
     */
    private List mList;
    private LoadingView mLoadingView;
    private LoadMoreView mLoadMoreView;
    private Channel mChannel;
    private FeedInterestModule mFeedInterestModule;
    private Handler mHandler;
    /**
     * Created in initListeners and destroyed in onPause.
     */
    private FeedReporter mFeedReporter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews dereferences mChannel set here, initListeners needs the views
        // and mLoadMoreAdapter built by initViews, and initDataModel comes last so its first
        // result finds mList and the views ready.
        getParams();
        initViews(getView());
        initListeners();
        initDataModel();
    }

    private void getParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mChannel stays null, and initViews then dereferences it.
            mChannel = (Channel) bundle.getSerializable(DATA);
        }
    }

    private void initViews(View view) {
        mHandler = new Handler();
        mLoadingView = view.findViewById(R.id.loading_view);
        // The loading view covers the list until showData hides it or showError/showNoData switch
        // it to another state.
        mLoadingView.show();
        mPtrFrameLayout = view.findViewById(R.id.load_more_ptr_frame);
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        AnimationUtil.closeDefaultAnimator(mRecyclerView);
        mList = new ArrayList();
        MultiAdapter multiAdapter = new MultiAdapter();
        ReviewMediaViewHolder mediaViewHolder = new ReviewMediaViewHolder();
        // Both view holders get the same channel page, and the media holder reports uninterest
        // taps back to this fragment.
        mediaViewHolder.setPage(Page.getChannelPage(mChannel.getId()));
        multiAdapter.register(mediaViewHolder);
        mediaViewHolder.setUnInterestListener(this);
        FeedInterestViewHolder interestViewHolder = new FeedInterestViewHolder();
        interestViewHolder.setPage(Page.getChannelPage(mChannel.getId()));
        multiAdapter.register(interestViewHolder);
        // The adapter renders mList itself, so every later change to mList is followed by a notify
        // call on the mLoadMoreAdapter wrapper.
        multiAdapter.set(mList);
        mLoadMoreView = new LoadMoreView(getActivity());
        mLoadMoreAdapter = new LoadMoreAdapter(multiAdapter, mLoadMoreView);
        //预加载两条,
        mLoadMoreAdapter.setPreLoadNum(2);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
    }

    private void initListeners() {
        mFeedReporter = new FeedReporter();
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the content can no longer scroll up, i.e. it is
                // at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The result arrives through receive(ReviewListEvent), which ends the refresh with
                // refreshComplete.
                mDataModel.queryFirstPage();
            }
        });
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show();
            mDataModel.queryFirstPage();
        });
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int type) {
                // Type 1 shows the loading footer and type 2 the no-data footer; any other type
                // leaves the footer unchanged.
                switch (type) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                }
            }
        });
        // Tapping the footer retries the next page, for example after showError left it in the
        // NONET state.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            queryNextPage();
        });
    }

    private void queryNextPage() {
        // The id of the last loaded item is the cursor for the next page; with an empty list, or a
        // last item of any other type, no query is sent.
        if (mList.size() > 0) {
                Object lastMedia = mList.get(mList.size() - 1);
                if (lastMedia instanceof MediaEntity) {
                    mDataModel.queryNextPage(((MediaEntity) lastMedia).getId());
                } else if (lastMedia instanceof QuestionEntity) {
                    mDataModel.queryNextPage(((QuestionEntity) lastMedia).getId());
                }
        }
    }

    private void initDataModel() {
        // The module gets the same mList instance, not a copy of its contents.
        mFeedInterestModule = new FeedInterestModule(mChannel, mList);
        mDataModel = new MediaReviewDataModel(mChannel.getId(), "0", 10);
        // Starts the first load; its outcome comes back as a ReviewListEvent.
        mDataModel.queryFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(ReviewListEvent event) {
        // Events can arrive after the view is destroyed, so views are touched only while it
        // exists.
        if (getView() == null) {
            return;
        }
        // Called before the null and error checks so the pull header resets whatever the outcome.
        mPtrFrameLayout.refreshComplete();
        if (event == null) {
            return;
        }
        if (event.errorType == 1) {
            showError();
            return;
        }
        // refreshType 4 scrolls back and triggers an automatic pull-to-refresh, which goes through
        // onRefreshBegin to queryFirstPage again.
        if (event.refreshType == 4) {
            mRecyclerView.scrollTo(0, 0);
            mPtrFrameLayout.autoRefresh(true);
            return;
        }

        // An empty page only changes the screen when mList is also empty; otherwise the loaded
        // items stay as they are.
        if (FSString.isListEmpty(event.getData())) {
            showNoData();
        } else {
            showData(event);
        }
    }

    private void showData(ReviewListEvent event) {
        mLoadingView.setVisibility(View.GONE);
        // refreshType 2 appends a page and 3 replaces the whole list; any other value only hides
        // the loading view.
        switch (event.refreshType) {
            case 2:
                // Captured before addAll: with 10 items loaded and a page of 10, the insert is
                // reported as range (10, 10).
                int insertStart = mList.size();
                mList.addAll(event.getData());
                // RecyclerView rejects adapter notifications made during layout, so in that case
                // the call is posted to run after the current pass.
                if (mRecyclerView.isComputingLayout()) {
                    mRecyclerView.post(() -> mLoadMoreAdapter.notifyItemRangeInserted(insertStart, event.getData().size()));
                } else {
                    mLoadMoreAdapter.notifyItemRangeInserted(insertStart, event.getData().size());
                }
                break;
            case 3:
                // Jumps to the top before the contents are swapped, so the refreshed list is shown
                // from its first item.
                mRecyclerView.scrollToPosition(0);
                mList.clear();
                mList.addAll(event.getData());
                if (mRecyclerView.isComputingLayout()) {
                    mRecyclerView.post(() -> mLoadMoreAdapter.notifyDataSetChanged());
                } else {
                    mLoadMoreAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void showError() {
        // With nothing loaded, the full-page no-network state appears; with content shown, the
        // items stay, the footer switches to NONET and a toast is shown.
        if (mList == null || mList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(mContext, R.string.net_error_hint);
        }
    }

    private void showNoData() {
        // With items already loaded, an empty response changes nothing.
        if (mList == null || mList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NODATA);
            mLoadMoreView.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataModel != null) {
            mDataModel.destroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLoadMoreAdapter != null) {
            mLoadMoreAdapter.destroy();
        }
        if (mFeedInterestModule != null) {
            mFeedInterestModule.destroy();
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFeedReporter != null) {
            mFeedReporter.destroy();
        }
    }

    @Override
    public void unInterest(ReviewMediaViewHolder.InnerViewHolder holder) {
        // Ignores taps that carry no media entity.
        if(holder == null || holder.mediaEntity == null){
            return;
        }
        // Media that has already received feedback gets a toast instead of the popup.
        if (holder.mediaEntity.isFeedback()) {
            ToastUtil.showCenter(getActivity(), getString(R.string.fed_back));
            return;
        }
        View uninterestView = holder.mUnInterest;
        int uninterestH = uninterestView.getHeight();
        int[] uninterestPoint = new int[2];
        uninterestView.getLocationOnScreen(uninterestPoint);
        int uninterestY = uninterestPoint[1];
        int feedbackH = getResources().getDimensionPixelOffset(R.dimen.uninterest_height);
        // The popup goes just below the uninterest view, unless it would pass the screen bottom;
        // then it goes above with an extra 30px. Example: screen 1920, view at y=1700 with height
        // 60, popup 300: 1700+300+60=2060 > 1920, so py=1700-300-60-30=1310.
        int py = uninterestY + feedbackH + uninterestH > FSScreen.getScreenHeight(getContext()) ? uninterestY - feedbackH - uninterestH -30 : uninterestY + uninterestH;
        Point point = new Point(0, py);
        ReviewFeedbackFragment feedbackFragment = new ReviewFeedbackFragment();
        feedbackFragment.setData(mChannel.getId(), holder.mediaEntity, point);
        // Shown as a child fragment, so it is tied to this fragment's child fragment manager.
        feedbackFragment.show(getChildFragmentManager(), ReviewFeedbackFragment.class.getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(UnInterestEvent event) {
        if (event == null || event.message == null) {
            return;
        }
        // Type 1 means the media was reviewed and is updated in place; any other type removes it
        // from the list.
        if (event.getType() != 1) {
            if (event.message instanceof MediaEntity) {
                unInterest((MediaEntity) event.message);
            }
        } else {
            if (event.message instanceof MediaEntity) {
                reviewedMedia((MediaEntity) event.message);
            }
        }
    }
    private void unInterest(MediaEntity media) {
        if (media != null) {
            // contains and indexOf compare with equals, so an equal entity from the event finds
            // the stored item, and only its first match is touched.
            if (mList != null && mList.contains(media)) {
                int index = mList.indexOf(media);
                mList.remove(index);
                mLoadMoreAdapter.notifyItemRemoved(index);
                // Rows after the removed one are rebound because their positions shifted. Example:
                // 5 items and index 1 removed gives 4 items, so range (1, 3) is reported. Removing
                // the last item skips this.
                if (index != mList.size()) {
                    mLoadMoreAdapter.notifyItemRangeChanged(index, mList.size() - index);
                }
            }
        }
    }

    private void reviewedMedia(MediaEntity media) {
        if (media != null) {
            if (mList != null && mList.contains(media)) {
                int index = mList.indexOf(media);
                // Stores the event's instance in place of the old one, then redraws only that row.
                mList.set(index, media);
                mLoadMoreAdapter.notifyItemChanged(index);
            }
        }
    }

}
