/*
 * Shows the locally stored play history as a paged list, with single-item delete and clear-all in
 * an edit mode. The paged data model hands each loaded page to showData through its handler: a
 * first page replaces mList and a later page is appended to it. mList is shared by the adapter,
 * the delete and clear paths and the empty-state checks. mIsEditMode is switched by the right-hand
 * toolbar option, changes the toolbar labels, blocks playback on tap, and is read by the view
 * holder through isEditMode. onCreate must build the views, then the data model, then the
 * listeners, and only then query the first page.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.PlayHistoryListViewHolder;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.app.data.PlayHistoryListPagedDataModel;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryActivity extends BaseActivity implements View.OnClickListener,
        MultiAdapter.OnItemClickListener, PlayHistoryListViewHolder.OnItemMenuClickListener,
        PlayHistoryListViewHolder.EditModeListener{
    private TextView mRightOption1,mRightOption2;
    private RecyclerView mRecyclerView;
    private List mList;
    private PlayHistoryListViewHolder mMediaRecordListViewHolder;
    private View mLayoutBack;
    private boolean mIsEditMode = false;
    private LoadMoreAdapter mLoadMoreAdapter;
    private PlayHistoryListPagedDataModel mDataModel;
    private TextView mEmptyView;
    private LoadMoreView mLoadMoreView;

    public static void start(Context context){
        Intent intent = new Intent(context, PlayHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deleting and clearing later go through this session, so the database is initialised here
        // if no session exists yet.
        if (null == DB.instance().getVideoHistoryDbSession()){
            DB.instance().init(this);
        }
        setContentView(R.layout.fragment_play_history);
        mPage = Page.HISTORYPAGE_PAGE;
        // initListeners attaches the page handler to mDataModel, so initDataModel has to run
        // before it, and queryFirstPage has to run last so the first page reaches showData.
        initViews();
        initDataModel();
        initListeners();
        mDataModel.queryFirstPage();

    }

    private void initViews() {
        mEmptyView = findViewById(R.id.tv_empty);
        mLayoutBack = findViewById(R.id.icon_layout);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.play_history);
        mRightOption1 = findViewById(R.id.option_right_1);
        mRightOption2 = findViewById(R.id.option_right_2);
        mRightOption2.setText(R.string.edit);
        mRecyclerView = findViewById(R.id.record_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mList = new ArrayList();
        MultiAdapter adapter = new MultiAdapter();
        mMediaRecordListViewHolder = new PlayHistoryListViewHolder();
        adapter.register(mMediaRecordListViewHolder);
        adapter.setOnItemClickListener(this);
        // The adapter keeps this same list object, so later changes to mList appear on screen once
        // mLoadMoreAdapter is notified.
        adapter.set(mList);

        mLoadMoreView = new LoadMoreView(this);
        // The footer view is wrapped around the inner adapter, and every data change in this class
        // is announced through this wrapper.
        mLoadMoreAdapter = new LoadMoreAdapter(adapter,mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2).setMinRequestNum(2);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
    }

    /**
     * Leaving edit mode with an empty list also hides the edit option and shows the empty view.
     * The final refresh rebinds every row so the view holder picks up the new mode.
     */
    private void setEditMode(boolean isEdit) {
        mIsEditMode = isEdit;
        if(isEdit) {
            mRightOption1.setText(R.string.clear);
            mRightOption1.setVisibility(View.VISIBLE);
            mRightOption2.setText(R.string.finish);
        } else{
            mRightOption1.setVisibility(View.GONE);
            mRightOption2.setText(R.string.edit);
            if (null == mList || mList.isEmpty()) {
                mRightOption2.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }


    private void initDataModel() {
        mDataModel = new PlayHistoryListPagedDataModel(20);
    }

    private void initListeners() {
        mMediaRecordListViewHolder.setItemMenuClickListener(this);
        mMediaRecordListViewHolder.setEditModeListener(this);

        // The wrapper asks hasMoreData before onLoadMoreRequested, and reports footer states
        // through load: type 1 shows the loading footer and type 2 goes to showNoData.
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int type) {
                // 1: loading, 2: no more data
                switch (type) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        showNoData();
                        break;
                }
            }
        });

        // Tapping the footer retries: it shows loading again and asks for the next page.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mDataModel.queryNextPage();
        });

        mRightOption1.setOnClickListener(this);
        mRightOption2.setOnClickListener(this);
        mLayoutBack.setOnClickListener(this);
        // Every page loaded by the model, first or next, arrives here and goes on to showData.
        mDataModel.setPageListDataHandler(new PagedListDataModel.PagedListDataHandler<MediaEntity>() {
            @Override
            public void onPageDataLoaded(ListPageInfo<MediaEntity> listPageInfo, ExtraInfo extraInfo) {
                showData(listPageInfo, extraInfo);
            }
        });
    }

    /**
     * The clear option only opens the dialog while in edit mode. The second option toggles between
     * edit and finish.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.icon_layout:
                this.finish();
                break;
            case R.id.option_right_1:
                if (mIsEditMode) {
                    showClearHistoryDialog();
                }
                break;
            case R.id.option_right_2:
                setEditMode(!mIsEditMode);
                break;
        }

    }

    /**
     * Changing the adapter while RecyclerView is computing a layout throws an
     * IllegalStateException, so in that case the same update is posted to run after the layout
     * pass. A status other than 1 or 2 leaves mList unchanged but still updates the edit option
     * and refreshes. The edit option is shown only while the list has items.
     */
    private void showData(ListPageInfo<MediaEntity> listPageInfo, ExtraInfo extraInfo) {
        // status 1: first page (replace), 2: next page (append)
        if (!mRecyclerView.isComputingLayout()) {
            if (1 == extraInfo.getStatus()) {
                mList.clear();
                mList.addAll(listPageInfo.getDataPageList());
            }
            if (2 == extraInfo.getStatus()) {
                mList.addAll(listPageInfo.getDataPageList());
            }
            mRightOption2.setVisibility(null != mList && !mList.isEmpty() ? View.VISIBLE : View.GONE);
            mLoadMoreAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (1 == extraInfo.getStatus()) {
                        mList.clear();
                        mList.addAll(listPageInfo.getDataPageList());
                    }
                    if (2 == extraInfo.getStatus()) {
                        mList.addAll(listPageInfo.getDataPageList());
                    }
                    mRightOption2.setVisibility(null != mList && !mList.isEmpty() ? View.VISIBLE : View.GONE);
                    mLoadMoreAdapter.notifyDataSetChanged();
                }
            });
        }

    }


    private void showError() {
        mLoadMoreView.show(LoadMoreView.Type.NONET);
    }

    /**
     * When rows already exist, only the footer says there is no more data. When nothing was ever
     * loaded, the list and the footer are hidden and the empty view takes their place.
     */
    private void showNoData() {
        if (null != mList && !mList.isEmpty()) {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLoadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Taps do nothing in edit mode. Positions outside mList are ignored, for example position 20
     * when 20 items are loaded. Otherwise the entry opens in the player with the history page
     * name, and the tap is reported with empty extra fields.
     */
    @Override
    public void onItemClick(View v ,RecyclerView.ViewHolder holder, int position) {
        if(isEditMode()){
            return;
        }
        if (position < 0 || position >= mList.size()) {
            return;
        }
        if(null == mList || mList.size() <= 0){
            return;
        }
        MediaEntity entity = (MediaEntity) mList.get(position);
        FeedBlackStyleActivity.start(holder.itemView.getContext(), entity, Page.HISTORYPAGE_PAGE.getName());
        ReportUtil.instance().reportAction("play_history_list_item",
                Page.HISTORYPAGE_PAGE.getName(),"","","");

    }

    /**
     * The view holder's row menu passes the row position here, and that row is deleted.
     */
    @Override
    public void onItemMenuClick(int position) {
        deleteHistory(position);
    }

    /**
     * Read by the view holder to decide how each row is drawn.
     */
    @Override
    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Negative positions are ignored. Taps made while an animation or layout is running are
     * dropped, which keeps the list index and the adapter position in step.
     */
    private void deleteHistory(int position){
        if (position < 0) {
            return;
        }
        if (mRecyclerView.isAnimating() || mRecyclerView.isComputingLayout()) {
            return;
        }

        // The row is removed from the list and the adapter before the database delete. Any
        // exception from the database is ignored, so the row stays gone either way.
        MediaEntity entity = (MediaEntity) mList.remove(position);
        mLoadMoreAdapter.notifyItemRemoved(position);
        try {
            DB.instance().getVideoHistoryDbSession()
                    .delete(entity.getId());
        }catch (Exception e){}
        // When the last entry is removed, edit mode is turned off, which shows the empty view.
        if(mList.isEmpty()){
            setEditMode(false);
        }
    }


    /**
     * The list is emptied before setEditMode(false), so that call hides the edit option, shows the
     * empty view and refreshes the adapter. Any exception from deleteAll is ignored.
     */
    private void clearHistory() {
        mList.clear();
        try{
            DB.instance().getVideoHistoryDbSession().deleteAll();
        }catch (Exception e){}

        mRecyclerView.setVisibility(View.GONE);
        setEditMode(false);
    }


    /**
     * Positive clears everything and then closes the dialog. Negative only closes it.
     */
    private void showClearHistoryDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.clear_history))
              .setMessage(null)
              .setOk(getString(R.string.ok))
              .setCancel(getString(R.string.cancel))
              .setListener(new CustomDialog.Listener() {
                  @Override
                  public void onPositive(DialogInterface dialogInterface) {
                      clearHistory();
                      if (dialogInterface != null){
                          dialogInterface.cancel();
                      }
                  }

                  @Override
                  public void onNegative(DialogInterface dialogInterface) {
                      if (dialogInterface != null){
                          dialogInterface.cancel();
                      }
                  }
              }).show();



    }


}
