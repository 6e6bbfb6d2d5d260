/*
 * Lists the user's collected media in a paged RecyclerView and lets the user delete items by
 * swiping one row or by selecting rows in edit mode. initDataModel asks the data model for the
 * first page, and each page arrives later as a MyCollectionListEvent on the main thread through
 * receive. The event's refreshType controls what happens to mList: 1 prepends the page, 2 appends
 * it, and 3 clears the list when the result is empty. Deletions remove entries from mList at once
 * and then send one deleteCollection request per entity without waiting for the result.
 * onCollectionDataClearListener hears true whenever checkEmpty finds the list empty and false
 * whenever showData adds a page.
 */
package com.draralio.tech.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.MediaRecordListViewHolder;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.app.data.MyCollectionPagedDataModel;
import com.draralio.tech.app.eventbus.MyCollectionListEvent;
import com.draralio.tech.app.utils.listener.OnCollectionDataClearListener;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.SwipeItemLayout;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionFragment extends BaseFragment implements View.OnClickListener,
        MediaRecordListViewHolder.OnItemClickListener,
        MediaRecordListViewHolder.OnItemMenuClickListener,
        MediaRecordListViewHolder.EditModeListener{

    private SwipeItemLayout.OnSwipeItemTouchListener onSwipeItemTouchListener;

    private boolean mIsEditMode = false;
    private View mRootView;
    private TextView mEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * Backing rows for the adapter, all cast to MediaEntity. Every change below edits this list
     * and then notifies mLoadMoreAdapter, which wraps the MultiAdapter.
     */
    private List mList ;
    private MediaRecordListViewHolder mMediaRecordListViewHolder;
    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    private MyCollectionPagedDataModel mDataModel;
    private OnCollectionDataClearListener onCollectionDataClearListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_media_record, container, false);
        mPage = Page.COLLECTION_PAGE;
        // Views must exist first, because initListeners attaches to the view holder and the
        // load-more footer that initViews builds. The query starts last, so that its events find
        // the list and adapter ready.
        initViews();
        initListeners();
        initDataModel();
        return mRootView;
    }

    private void initViews() {
        mEmptyView = mRootView.findViewById(R.id.tv_empty);
        mRecyclerView = mRootView.findViewById(R.id.record_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mList = new ArrayList();
        MultiAdapter adapter = new MultiAdapter();
        mMediaRecordListViewHolder = new MediaRecordListViewHolder();
        mMediaRecordListViewHolder.setOnItemClickListener(this);
        adapter.register(mMediaRecordListViewHolder);
        adapter.set(mList);

        mLoadMoreView = new LoadMoreView(getActivity());
        mLoadMoreAdapter = new LoadMoreAdapter(adapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2).setMinRequestNum(2); //提前
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        onSwipeItemTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(getContext());
        mRecyclerView.addOnItemTouchListener(onSwipeItemTouchListener);
    }

    private void initDataModel() {
        mDataModel = new MyCollectionPagedDataModel(20);
        // Nothing is returned here; results come back through receive.
        mDataModel.queryFirstPage();
    }

    private void initListeners() {
        mRootView.findViewById(R.id.option_right_1).setOnClickListener(this);
        mRootView.findViewById(R.id.option_right_2).setOnClickListener(this);
        mMediaRecordListViewHolder.setItemMenuClickListener(this);
        mMediaRecordListViewHolder.setEditModeListener(this);
        final LoadMoreAdapter.OnLoadMoreListener loadMoreListener = new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int state) {
                // State 1 shows the loading footer and 2 the end-of-data footer; any other state
                // leaves the footer unchanged.
                switch (state) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                }
            }
        };
        mLoadMoreAdapter.setOnLoadMoreListener(loadMoreListener);

        // A tap on the footer retries the next page, for example after showError has set it to the
        // no-network state.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mDataModel.queryNextPage();
        });
    
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_right_1:
                //删除
                if (mIsEditMode) {
                    // Opens the confirm dialog even when nothing is selected. In that case
                    // clearSelected removes nothing and sends no request.
                    showClearCollectionDialog();
                }
                break;
            case R.id.option_right_2:
                setEditMode(!mIsEditMode);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(MyCollectionListEvent event) {
        if (event == null) {
            return;
        }

        // errorType 1 only changes the footer, so rows already loaded stay on screen.
        if (event.errorType == 1) {
            showError();
            return;
        }

        if (event.data == null || event.data.getData() == null || event.data.getData().isEmpty()) {
            showNoData(event);
            return;
        }

        showData(event);
    }

    private void showData(MyCollectionListEvent event) {
        if (1 == event.refreshType) {
            mList.addAll(0, event.data.getData());
        }

        if (2 == event.refreshType) {
            mList.addAll(event.data.getData());
        }

        mLoadMoreAdapter.notifyDataSetChanged();

        if (onCollectionDataClearListener != null) {
            onCollectionDataClearListener.onDataCleared(false);
        }
    }

    private void showError() {
        mLoadMoreView.show(LoadMoreView.Type.NONET);
    }

    private void showNoData(MyCollectionListEvent event) {

        // An empty result with nothing loaded switches to the empty view. An empty result on a
        // list that already has rows either clears it (refreshType 3) or marks the end of the
        // data.
        if (mList == null || mList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLoadMoreView.setVisibility(View.GONE);
            checkEmpty();
        } else {

            if (3 == event.refreshType) {
                mList.clear();
                mLoadMoreAdapter.notifyDataSetChanged();
            } else {
                mLoadMoreView.show(LoadMoreView.Type.NODATA);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if (isEditMode()) {
            return;
        }

        // The guard protects mList.get from a click that arrives while the list is empty.
        if (mList == null || mList.size() <= 0) {
            return;
        }

        MediaEntity entity = (MediaEntity) mList.get(position);
        FeedBlackStyleActivity.start(holder.itemView.getContext(), entity, Page.COLLECTION_PAGE.getName());
        ReportUtil.instance().reportAction("collection_list_item", Page.COLLECTION_PAGE.getName() , "", "", "");
    }

    @Override
    public void onItemMenuClick(int position) {
        // A negative position means the holder has no adapter position. Notifying changes during a
        // layout pass or an animation can throw, so the swipe is ignored then.
        if (position < 0 || mRecyclerView.isAnimating() || mRecyclerView.isComputingLayout()) {
            return;
        }
        MediaEntity entity = (MediaEntity) mList.get(position);
        mList.remove(position);
        mLoadMoreAdapter.notifyItemRemoved(position);
        // Rows after the removed one move up by one, so they are rebound to refresh their stored
        // positions.
        mLoadMoreAdapter.notifyItemRangeChanged(position, mList.size() - position);
        checkEmpty();
        // The row is gone locally before the request is sent. On failure onError only shows a
        // toast and does not restore the row.
        deleteCollection(entity);
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    public boolean isEditMode() {
        return mIsEditMode;
    }

    private void deleteCollection(MediaEntity entity) {
        try{
            // mPage is the COLLECTION_PAGE value set in onCreateView and is sent as the page name.
            UserRest.instance().deleteCollection(entity.getId(), mPage.getName(), new NSubscriber<BaseEntity>() {
                @Override
                public void onError(Throwable e) {
                    // The answer may come after the screen is left; getString needs an attached
                    // fragment.
                    if (!isAdded()) return;
                    ToastUtil.show(getActivity(), getString(R.string.net_error));
                }
                @Override
                public void onNext(BaseEntity baseEntity) {}
            });
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            ToastUtil.show(getActivity(), getString(R.string.net_error));
        }
    }

    private void clearCollection() {
        UserRest.instance().clearCollection(new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable e) {
                if (!isAdded()) return;
                ToastUtil.show(getActivity(), getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                // A failed result with a message shows that message. A failed result with no
                // message shows nothing.
                if (baseEntity != null && baseEntity.isOk()) {
                    try{
                        mList.clear();
                    }catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } finally {
                        // Leaving edit mode also calls notifyDataSetChanged, which redraws the
                        // list after it has been cleared.
                        setEditMode(false);
                    }
                } else {
                    if (baseEntity != null && !TextUtils.isEmpty(baseEntity.getRetmsg())) {
                        ToastUtil.show(getActivity(), baseEntity.getRetmsg());
                    }
                }
            }
        });
    }

    private void showClearCollectionDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitle(getString(R.string.clear_collection))
                .setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Deletes only the entries marked selected, not the whole collection.
                        clearSelected();
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                });
        dialog.show();
    }

    private void clearSelected() {
        List selectedList = new ArrayList();
        // Stepping i back after a removal rechecks the entry that moved into slot i. For [A*, B*,
        // C], removing A makes i -1 then 0, so B is checked next.
        for (int i = 0; i < mList.size(); i++) {
            MediaEntity entity = (MediaEntity) mList.get(i);
            if (entity.isSelected()) {
                selectedList.add(entity);
                mList.remove(entity);
                i--;
            }
        }

        mLoadMoreAdapter.notifyDataSetChanged();
        // The adapter and empty state are updated before any request goes out, even when nothing
        // was selected.
        checkEmpty();

        if (selectedList.size() == 0) {
            return;
        }

        for(int i = 0; i < selectedList.size(); i++) {
            deleteCollection((MediaEntity) selectedList.get(i));
        }

        selectedList.clear();
    }

    private void checkEmpty() {
        // Called after local removals; it only switches to the empty view and never switches back
        // to the list.
        if (mList == null || mList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLoadMoreView.setVisibility(View.GONE);

            if (onCollectionDataClearListener != null) {
                onCollectionDataClearListener.onDataCleared(true);
            }
        }
    }

    public List getList() {
        return mList;
    }

    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;

        if (isEditMode) {
            // In edit mode the swipe listener stops intercepting touches, so rows take taps for
            // selection instead of opening the delete menu.
            onSwipeItemTouchListener.setIntercept(false);
        } else {
            onSwipeItemTouchListener.setIntercept(true);
        }
        // Rebinding every row lets the holders, which query isEditMode, redraw in the new mode.
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    public void setAllSelected(boolean isAllSelected) {
        // Selection state lives on each MediaEntity, so it survives rebinding and is read later by
        // deleteSelected and clearSelected.
        if (mList == null || mList.size() == 0) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            MediaEntity entity = (MediaEntity) mList.get(i);
            if (entity != null) {
                entity.setSelected(isAllSelected);
            }
        }

        mLoadMoreAdapter.notifyDataSetChanged();
    }

    public void deleteSelected() {
        if (!mIsEditMode) {
            return;
        }
        List selectedList = new ArrayList();
        for (int i = 0; i < mList.size(); i++) {
            MediaEntity entity = (MediaEntity) mList.get(i);
            if (entity.isSelected()) {
                selectedList.add(entity);
            }
        }

        // This pass only checks whether anything is selected. The removal itself happens in
        // clearSelected after the dialog is confirmed.
        if (selectedList.size() == 0) {
            return;
        }

        showClearCollectionDialog();
    }

    public void setOnCollectionDataClearListener(OnCollectionDataClearListener onCollectionDataClearListener) {
        this.onCollectionDataClearListener = onCollectionDataClearListener;
    }
}
