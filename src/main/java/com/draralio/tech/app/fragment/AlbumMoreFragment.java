/*
 * Shows a closable episode picker for a long-video album. A caller first passes in the episode
 * list, a paging model, the album name and the count through setData. When the activity is
 * created, these are bound to a RecyclerView wrapped in a load-more adapter. Reaching the list end
 * asks the model for the next page, and notifyDataSetChanged redraws the list and can switch the
 * footer to its no-data state. Clicking an episode that is not playing reports its index to the
 * registered listener and removes the fragment. setAlbumViewHolderStatus moves the playing mark
 * and scrolls the marked row to the top.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.AlbumMoreViewHolder;
import com.draralio.tech.app.adapter.viewholder.AlbumViewHolder;
import com.draralio.tech.app.data.AlbumMoreMediaModel;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.provider.net.entity.media.LongVideoAlbumEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 长视频专辑选集界面实现类
 */
public class AlbumMoreFragment extends BaseFragment {
    private TextView mAlbumCountTv; //共？集
    private TextView mAlbumTv; //所属的专辑
    private RecyclerView mAlbumRv;
    private ImageView mCloseIv;
    /**
     * Held by reference from setData and handed to the adapter as is, so entries the caller adds
     * show up after notifyDataSetChanged; it becomes an empty list if still null at setup.
     */
    private List<LongVideoAlbumEntity.AlbumEpisode> mAlbumList;
    /**
     * Paging source for load-more; it must be supplied through setData before the footer triggers
     * a request or a hasMoreData check.
     */
    private AlbumMoreMediaModel mAlbumMoreMediaModel;
    private MultiAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    private String mAlbumName;
    private String mAlbumCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds the views here; filling them waits for onActivityCreated, by which time
        // setData is expected to have run.
        View realView = inflater.inflate(R.layout.fragment_album_more, container, false);
        mAlbumCountTv = realView.findViewById(R.id.tv_album_count);
        mAlbumTv = realView.findViewById(R.id.tv_album);
        mAlbumRv = realView.findViewById(R.id.rv_album);
        mCloseIv = realView.findViewById(R.id.iv_close);
        return realView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAlbumTv.setText(mAlbumName);
        // A count of "12" gives 共12集; a null count is formatted as the text null.
        mAlbumCountTv.setText(String.format("共%s集", mAlbumCount));
        mAdapter = new MultiAdapter();
        AlbumMoreViewHolder albumMoreViewHolder = new AlbumMoreViewHolder();
        mAdapter.register(albumMoreViewHolder);
        mLayoutManager = new LinearLayoutManager(mContext);
        mAlbumRv.setLayoutManager(mLayoutManager);
        if (mAlbumList == null) {
            mAlbumList = new ArrayList<>();
        }
        mAdapter.set(mAlbumList);
        mLoadMoreView = new LoadMoreView(mContext);
        mLoadMoreAdapter = new LoadMoreAdapter(mAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(1);
        mAlbumRv.setAdapter(mLoadMoreAdapter);
        // Waits 500 ms so the first layout pass has created rows before scrollToPlaying looks up
        // the playing one by position.
        mAlbumRv.postDelayed(this::scrollToPlaying, 500);
        initListener();
    }

    /**
     * 外界接口，初始化传递进来的参数
     *
     * @param albumList
     * @param albumMoreMediaModel
     */
    public void setData(List albumList, AlbumMoreMediaModel albumMoreMediaModel,
                        String albumName, String albumCount) {
        this.mAlbumList = albumList;
        this.mAlbumMoreMediaModel = albumMoreMediaModel;
        this.mAlbumName = albumName;
        this.mAlbumCount = albumCount;
    }

    public void onBackPressed() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state; getActivity must still be attached.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private void initListener() {
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAlbumMoreMediaModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return mAlbumMoreMediaModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int status) {
                // Status 1 shows the loading footer and 2 the no-more footer; any other value
                // leaves the footer as it was.
                switch (status) {
                    case 1: //加载中
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2: //没有更多数据
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                }
            }
        });
        mAdapter.setOnItemClickListener((view, holder, position) -> {
            // Out-of-range positions are ignored, and clicking the episode already playing does
            // nothing, so the panel stays open.
            if (mAlbumList != null && position >= 0) {
                if (position < mAlbumList.size()) {
                    LongVideoAlbumEntity.AlbumEpisode albumData = mAlbumList.get(position);
                    if (!albumData.isPlaying()) {
                        if (mItemClickListener != null) {
                            mItemClickListener.albumMoreItemClick(position);
                        }
                        onBackPressed();
                    }
                }
            }
        });
        // Re-applies the playing highlight when a row is reattached and clears it on detach, so a
        // recycled row does not carry another episode's highlight.
        mAdapter.setViewWindowListener(new MultiAdapter.OnViewWindowListener() {
            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                if (holder instanceof AlbumViewHolder.InnerViewHolder) {
                    AlbumViewHolder.InnerViewHolder innerViewHolder = (AlbumViewHolder.InnerViewHolder) holder;
                    if (innerViewHolder.mAlbumEpisode.isPlaying()) {
                        innerViewHolder.setPlayingStatus(true);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
                if (holder instanceof AlbumViewHolder.InnerViewHolder) {
                    AlbumViewHolder.InnerViewHolder innerViewHolder = (AlbumViewHolder.InnerViewHolder) holder;
                    innerViewHolder.setPlayingStatus(false);
                }
            }
        });
        mCloseIv.setOnClickListener(v -> onBackPressed());
    }

    /**
     * 设置正在播放的选集状态并滚动到该选集
     *
     * @param position position
     * @param isScroll 为true时先滚动，延迟后再刷新播放状态
     */
    public void setAlbumViewHolderStatus(int position, boolean isScroll) {
        RecyclerView.ViewHolder viewHolder;
        // First clears the playing flag on every episode and the highlight on every row that can
        // be found, so at most one mark remains afterwards.
        for (int i = 0; i < mAlbumList.size(); i++) {
            mAlbumList.get(i).setPlaying(false);
            viewHolder = mAlbumRv.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                viewHolder = mAlbumRv.findViewHolderForPosition(i);
            }
            if (viewHolder instanceof AlbumMoreViewHolder.InnerViewHolder) {
                AlbumMoreViewHolder.InnerViewHolder innerViewHolder = (AlbumMoreViewHolder.InnerViewHolder) viewHolder;
                innerViewHolder.setPlayingStatus(false);
            }
        }
        // A position at or past the list end leaves every episode unmarked and does not scroll.
        if (position < mAlbumList.size()) {
            mAlbumList.get(position).setPlaying(true);
            if (isScroll) {
                scrollPlayingItemToTop(position);
                // The row may not be bound until the smooth scroll moves it on screen, so the
                // holder is looked up again after 200 ms before it is highlighted.
                mAlbumRv.postDelayed(() -> {
                    RecyclerView.ViewHolder playingViewHolder = mAlbumRv.findViewHolderForAdapterPosition(position);
                    if (playingViewHolder instanceof AlbumMoreViewHolder.InnerViewHolder) {
                        AlbumMoreViewHolder.InnerViewHolder InnerViewHolder = (AlbumMoreViewHolder.InnerViewHolder) playingViewHolder;
                        InnerViewHolder.setPlayingStatus(true);
                    }
                }, 200);
            } else {
                // Without the scroll, the row is highlighted only if it is already bound, and then
                // it is scrolled into place.
                viewHolder = mAlbumRv.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof AlbumMoreViewHolder.InnerViewHolder) {
                    AlbumMoreViewHolder.InnerViewHolder innerViewHolder = (AlbumMoreViewHolder.InnerViewHolder) viewHolder;
                    innerViewHolder.setPlayingStatus(true);
                }
                scrollPlayingItemToTop(position);
            }
        }

    }

    /**
     * With haveMore false the footer switches to no-data first; notifying the wrapper rather than
     * the inner adapter redraws the footer row too.
     */
    public void notifyDataSetChanged(boolean haveMore) {
        if (!haveMore) {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the index of the clicked episode in the album list; it is called just before the
     * panel removes itself.
     */
    public interface AlbumMoreItemClickListener {
        void albumMoreItemClick(int position);
    }

    /**
     * 滚动到顶部
     */
    private void scrollPlayingItemToTop(int position) {
        // If the row is laid out, the list scrolls by its top offset, so a row at 240 px scrolls
        // 240 px and lands at the top edge; otherwise smoothScrollToPosition only brings it into
        // view.
        View itemView = mLayoutManager.findViewByPosition(position);
        if (itemView != null) {
            int distance = itemView.getTop();
            mAlbumRv.smoothScrollBy(0, distance);
        } else {
            mAlbumRv.smoothScrollToPosition(position);
        }
    }

    /**
     * 将正在播放的视频滚动到顶部显示
     */
    private void scrollToPlaying() {
        // Scrolls to the first episode flagged as playing; with none flagged, nothing moves.
        if (mAlbumList != null && mAlbumList.size() > 0) {
            for (int i = 0; i < mAlbumList.size(); i++) {
                if (mAlbumList.get(i).isPlaying()) {
                    scrollPlayingItemToTop(i);
                    break;
                }
            }
        }
    }

    private AlbumMoreItemClickListener mItemClickListener;

    public void setAlbumMoreItemClickListener(AlbumMoreItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
