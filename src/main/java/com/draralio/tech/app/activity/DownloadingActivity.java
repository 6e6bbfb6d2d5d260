/*
 * Lists unfinished downloads and lets the user pause, resume, delete or clear them. Like the
 * finished-downloads screen, it binds DownloadService and builds its views and adapter only after
 * a non-null DownloadManager arrives. isFresh is true only between onStart and onStop, and it
 * decides whether sticky progress events redraw the list. After a tap, a delete or a clear, it
 * posts a sticky RecentDownloadRecordEvent with a null record, so subscribers choose their recent
 * task again from the changed list.
 */
package com.draralio.tech.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.TaskListAdapter;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.download.DownloadManager;
import com.draralio.tech.download.DownloadService;
import com.draralio.tech.download.event.DownloadShowEvent;
import com.draralio.tech.download.event.ProgressEvent;
import com.draralio.tech.download.event.RecentDownloadRecordEvent;
import com.draralio.tech.download.util.DownloadConstant;
import com.draralio.tech.download.util.LogUtil;
import com.draralio.tech.provider.db.entity.DownloadEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter reports taps, long presses and menu clicks through these interfaces, and it reads
 * the mode through isEditMode.
 */
public class DownloadingActivity extends BaseActivity implements View.OnClickListener, TaskListAdapter.EditModeListener,
        TaskListAdapter.OnItemClickListener, TaskListAdapter.OnItemLongClickListener,TaskListAdapter.OnItemMenuClickListener {

    private TextView mEmptyView;
    private RecyclerView rvTasks;
    private View mLayoutBack;
    private TextView mRightOption1;
    private TextView mRightOption2;
    /**
     * Created in init after the manager is bound; the progress and show handlers check it for
     * null.
     */
    private TaskListAdapter adapter;
    /**
     * 编辑模式
     */
    private boolean mIsEditMode = false;
    /**
     * Lets progress events redraw the list only while the screen is started.
     */
    private boolean isFresh = false;

    private DownloadManager mDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading);
        // A sticky ProgressEvent delivered during register arrives before onStart, while the
        // adapter is still null, so it only logs.
        EventBus.getDefault().register(this);
        startDownloadService();
    }

    /**
     * Gives the adapter the manager's downloading list; rvTasks must already be found by initView.
     */
    private void init() {
            adapter = new TaskListAdapter(this);
            adapter.setData(mDownloadManager.getDownloadingList());
            rvTasks.setLayoutManager(new LinearLayoutManager(this));
            rvTasks.setAdapter(adapter);
    }

    private void startDownloadService() {
        Intent serviceIntent = new Intent(this, DownloadService.class);
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sets up views, then the adapter, then listeners; each step uses what the one before it
     * created.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.MyBinder binder = (DownloadService.MyBinder) service;
            mDownloadManager = binder.getDownloadManager();
            if (mDownloadManager != null) {
                initView();
                init();
                initListener();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void initListener() {
        adapter.setOnItemClickListener(this);
        adapter.setItemMenuClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setEditModeListener(this);
    }

    /**
     * Edit starts hidden when there are no unfinished tasks; the empty view is left as the layout
     * defines it.
     */
    private void initView() {
        rvTasks = (RecyclerView) findViewById(R.id.rvTasks);
        ((TextView) findViewById(R.id.title)).setText(R.string.downloading);
        mLayoutBack = findViewById(R.id.icon_layout);
        mRightOption1 = (TextView) findViewById(R.id.option_right_1);
        mRightOption2 = (TextView) findViewById(R.id.option_right_2);
        mRightOption2.setText(R.string.edit);
        mRightOption2.setVisibility(mDownloadManager.getDownloadingList()==null||mDownloadManager.getDownloadingList().isEmpty()?View.GONE:View.VISIBLE);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mRightOption1.setOnClickListener(this);
        mRightOption2.setOnClickListener(this);
        mLayoutBack.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Progress refreshes resume when the screen becomes visible again.
        isFresh = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, progress events skip the redraw, and the next event after onStart redraws
        // the whole list.
        isFresh = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Edit toggles the mode, Clear works only in edit mode, and the back area closes the
        // screen.
        switch (v.getId()) {
            case R.id.option_right_2:
                setEditMode(!mIsEditMode);
                break;
            case R.id.option_right_1:
                if (mIsEditMode) {
                    showClearDownloadingDialog();
                }
                break;
            case R.id.icon_layout:
                finish();
                break;
        }
    }

    /**
     * On confirm, clears every unfinished task, then posts a null recent record so the
     * finished-downloads screen recomputes its summary row.
     */
    private void showClearDownloadingDialog() {
        new CustomDialog(this)
                .setTitle(getString(R.string.clear_downloading))
                .setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        LogUtil.i("onPositive");
                        clearDownloading();
                        EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(null));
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
                }).show();
    }

    /**
     * Sends every task's URL to the manager in one call, redraws the rows, and then leaves edit
     * mode.
     */
    private void clearDownloading() {
        LogUtil.i("downloadingList.Capacity = " + mDownloadManager.getDownloadingList().size());

        LogUtil.i("downloadingList.Capacity after clear " + mDownloadManager.getDownloadingList().size());
        // The array is sized from the list before the loop, which reads the list again on every
        // pass.
        String[] urls = new String[mDownloadManager.getDownloadingList().size()];
        for (int i = 0; i < mDownloadManager.getDownloadingList().size(); i++) {
            urls[i] = mDownloadManager.getDownloadingList().get(i).getUrl();
            LogUtil.i("DownloadingActivity clearHistory url = " + urls[i]);
        }
        mDownloadManager.clearDownloadingList(urls);
        adapter.notifyDataSetChanged();
        setEditMode(false);
    }

    /**
     * Same toggle as the finished-downloads screen: Clear and Finish in edit mode; otherwise Clear
     * is hidden, the back area is shown and the button reads Edit. Edit is hidden and the empty
     * view shown only if no tasks remain.
     */
    private void setEditMode(boolean isEdit) {
        mIsEditMode = isEdit;
        if (isEdit) {
            mRightOption1.setText(R.string.clear);
            mRightOption1.setVisibility(View.VISIBLE);
            mRightOption2.setText(R.string.finish);
        } else {
            mRightOption1.setVisibility(View.GONE);
            mLayoutBack.setVisibility(View.VISIBLE);
            mRightOption2.setText(R.string.edit);
            if (mDownloadManager.getDownloadingList() == null || mDownloadManager.getDownloadingList().isEmpty()) {
                mRightOption2.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showData() {
            mRightOption2.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            rvTasks.setVisibility(View.VISIBLE);
    }

    /**
     * Besides the empty view, it hides Clear and shows the back area, so no edit controls stay on
     * an empty screen.
     */
    private void showNoData() {
        mRightOption2.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        rvTasks.setVisibility(View.GONE);
        mRightOption1.setVisibility(View.GONE);
        mLayoutBack.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes only when the screen is started and the adapter exists; that adapter check also
     * means the manager has been bound. The record is read only for the log line.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressEvent event) {
        DownloadEntity record = event.getRecord();
        if (isFresh && adapter != null) {
            adapter.setData(mDownloadManager.getDownloadingList());
            adapter.notifyDataSetChanged();
        }
        LogUtil.i("ProgressEvent progress = " + record.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEvent(DownloadShowEvent event) {
        // Before the service is bound there is nothing to refresh; init() loads the list then.
        if (mDownloadManager == null || adapter == null) {
            return;
        }
        // The adapter gets new data only when there are tasks; the empty branch just swaps the
        // visible views.
        if (mDownloadManager.getDownloadingList() != null && !mDownloadManager.getDownloadingList().isEmpty()) {
            showData();
            adapter.setData(mDownloadManager.getDownloadingList());
            adapter.notifyDataSetChanged();
        } else {
            showNoData();
        }

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int i) {
        LogUtil.i("onItemClick position = " + i);
        // The row index is passed on as a position in the manager's downloading list.
        itemClickEvent(i);
    }

    /**
     * Acts on the task at the given position by its status. Paused or failed tasks are started;
     * downloading or waiting tasks are paused. In each case the adapter gets the list again and
     * redraws. Any other status changes nothing, but the null recent record is still posted.
     */
    private void itemClickEvent(int position) {
        if (mDownloadManager.getDownloadingList() != null && mDownloadManager.getDownloadingList().size() > 0) {
            DownloadEntity entity = mDownloadManager.getDownloadingList().get(position);
            LogUtil.i("itemClickEvent item = " + entity.toString());
            LogUtil.i("itemClickEvent item = " + entity.getUrl());
            // status: 1 downloading, 2 paused, 5 failed, 7 waiting
            switch (entity.getDownloadStatus()) {
                case DownloadConstant.DOWNLOAD_STATE_PAUSED:
                case DownloadConstant.DOWNLOAD_STATE_FAILED:
                    // The same call both resumes a paused task and retries a failed one.
                    mDownloadManager.startDownload(entity);
                    adapter.setData(mDownloadManager.getDownloadingList());
                    adapter.notifyDataSetChanged();
                    LogUtil.i("itemClickEvent tv_download_status2=" + entity.getDownloadStatus());
                    break;
                case DownloadConstant.DOWNLOAD_STATE_DOWNLOADING:
                    mDownloadManager.pauseDownload(entity);
                    adapter.setData(mDownloadManager.getDownloadingList());
                    adapter.notifyDataSetChanged();
                    LogUtil.i("itemClickEvent tv_download_status2=" + entity.getDownloadStatus());
                    break;
                case DownloadConstant.DOWNLOAD_STATE_WAIT:
                    // A waiting task is paused like a running one, so it is not picked up later
                    // while paused.
                    mDownloadManager.pauseDownload(entity);
                    adapter.setData(mDownloadManager.getDownloadingList());
                    adapter.notifyDataSetChanged();
                    LogUtil.i("itemClickEvent tv_download_status2=" + entity.getDownloadStatus());
                    break;
            }
            // Makes the finished-downloads screen choose its summary task again after the state
            // change.
            EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(null));
        }
    }

    @Override
    public void onItemMenuClick(int position) {
           // The row menu deletes the task at that position.
           deleteDownloadingRecord(position);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int i) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public boolean isEditMode() {
        // The adapter queries this to draw rows for the current mode.
        return mIsEditMode;
    }

    /**
     * The position is used as given; an index outside the manager's list throws from get. The
     * manager removes the task, and a null recent record is posted. If nothing remains, edit mode
     * ends and the method returns. Otherwise a task that was downloading triggers waitToDownding
     * before the adapter gets the shorter list.
     */
    private void deleteDownloadingRecord(int position) {
            DownloadEntity entity = mDownloadManager.getDownloadingList().get(position);
            mDownloadManager.deleteDownloadingRecord(entity);
            EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(null));
            if(mDownloadManager.getDownloadingList().isEmpty()){
                setEditMode(false);
                adapter.notifyDataSetChanged();
                return;
            }
            // the removed task was the active one, so start the next waiting task
            if(entity.getDownloadStatus() == DownloadConstant.DOWNLOAD_STATE_DOWNLOADING){
                mDownloadManager.waitToDownding();
            }
            adapter.setData(mDownloadManager.getDownloadingList());
            adapter.notifyDataSetChanged();
    }

}
