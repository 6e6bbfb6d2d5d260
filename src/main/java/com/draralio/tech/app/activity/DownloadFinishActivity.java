/*
 * Shows the finished downloads in a list, plus a summary row for one unfinished task. It binds
 * DownloadService in onCreate. Only when the binder hands back a non-null DownloadManager does it
 * find views, show the recent task, build the adapter and attach listeners, in that order.
 * EventBus events keep the screen current: a sticky RecentDownloadRecordEvent updates the summary
 * row, and DownloadShowEvent reloads the list and the empty state. An Edit toggle lets the user
 * clear all finished records through a dialog or delete one through a row menu. A plain tap plays
 * the file in LocalPlayerActivity.
 */
package com.draralio.tech.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.DownloadFinishListAdapter;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.download.DownloadManager;
import com.draralio.tech.download.DownloadService;
import com.draralio.tech.download.event.DownloadShowEvent;
import com.draralio.tech.download.event.RecentDownloadRecordEvent;
import com.draralio.tech.download.util.DownloadConstant;
import com.draralio.tech.download.util.LogUtil;
import com.draralio.tech.download.util.Utils;
import com.draralio.tech.provider.db.entity.DownloadEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.Play;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter calls back through these listener interfaces, and it asks isEditMode to learn the
 * current mode.
 */
public class DownloadFinishActivity extends AppCompatActivity implements View.OnClickListener
        , DownloadFinishListAdapter.EditModeListener,
         DownloadFinishListAdapter.OnItemClickListener, DownloadFinishListAdapter.OnItemLongClickListener,DownloadFinishListAdapter.OnItemMenuClickListener {

    private TextView mEmptyView;
    private RecyclerView rvTasks;
    private View mLayoutBack;
    private TextView mRightOption1;
    private TextView mRightOption2;
    private LinearLayout ll_downloading;
    private TextView tv_downloading_num;
    private TextView tv_downloading_title;
    private TextView tv_download_size;
    private ProgressBar pb_progress;

    /**
     * Null until the service connects, so event handlers that run before that check it first.
     */
    private DownloadFinishListAdapter adapter;
    /**
     * 编辑模式
     */
    private boolean mIsEditMode = false;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Set from the binder in onServiceConnected; methods other than the event handlers assume it
     * is already non-null.
     */
    private DownloadManager mDownloadManager;
    /**
     * The unfinished task shown in the summary row. It is written by showRecent and by the sticky
     * recent-record event.
     */
    private DownloadEntity record;
    /**
     * Formats the current and total byte lengths for the summary row.
     */
    private Utils utils = new Utils();

    /**
     * Starts the screen with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadFinishActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_finish);
        // Paired with the unregister in onDestroy, so events reach this instance for its whole
        // lifetime.
        EventBus.getDefault().register(this);
        // Binding is asynchronous, so all view and adapter setup waits for onServiceConnected.
        startDownloadService();
    }

    /**
     * Must run after initView, because rvTasks is looked up there; initListener then needs the
     * adapter created here.
     */
    private void init() {
        adapter = new DownloadFinishListAdapter(this);
        adapter.setData(mDownloadManager.getDownloadFinishList());
        rvTasks.setLayoutManager(new LinearLayoutManager(this));
        rvTasks.setAdapter(adapter);
    }

    private void startDownloadService() {
        Intent serviceIntent = new Intent(this, DownloadService.class);
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs setup only once a manager exists. showRecent needs the views from initView, and
     * initListener needs the adapter from init, so the order matters.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its own MyBinder; a different binder type would
            // throw ClassCastException here.
            DownloadService.MyBinder binder = (DownloadService.MyBinder) service;
            mDownloadManager = binder.getDownloadManager();
            // If the binder gives no manager, nothing is set up, and both event handlers return
            // early.
            if (mDownloadManager != null) {
                initView();
                showRecent();
                init();
                initListener();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * A null record is accepted only when the downloading list is null or empty; the row is hidden
     * and the method returns before record is touched. Otherwise the record's status label, title,
     * size text and progress fill the row.
     */
    private void initData(DownloadEntity record) {
        if(mDownloadManager.getDownloadingList()==null||mDownloadManager.getDownloadingList().isEmpty()){
            ll_downloading.setVisibility(View.GONE);
            return;
        }
        // Builds the label and count with full-width parentheses; for example, a downloading
        // record with 3 tasks in the list shows 正在下载（3）.
        tv_downloading_num.setText(getDownloadStatusText(record)+"（"+mDownloadManager.getDownloadingList().size()+"）");
        tv_downloading_title.setText(record.getMediaPlayEntity().getVideoInfoEntity().getName());
        tv_download_size.setText(utils.getFormatStatusString(record.getCurrentLength(),record.getFileLength()));
        pb_progress.setProgress(record.getProgress());
        ll_downloading.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the four unfinished states to labels; any other status gives an empty string, so the
     * row shows only the bracketed count.
     */
    private String getDownloadStatusText(DownloadEntity record) {
        switch (record.getDownloadStatus()) {
            case DownloadConstant.DOWNLOAD_STATE_WAIT:
                return "等待下载";
            case DownloadConstant.DOWNLOAD_STATE_DOWNLOADING:
                return "正在下载";
            case DownloadConstant.DOWNLOAD_STATE_PAUSED:
                return "暂停下载";
            case DownloadConstant.DOWNLOAD_STATE_FAILED:
                return "下载失败";
        }
        return "";
    }

    /**
     * The adapter must exist here, so this runs after init.
     */
    private void initListener() {
        adapter.setOnItemClickListener(this);
        adapter.setItemMenuClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setEditModeListener(this);

        // A tap on the summary row opens DownloadingActivity.
        ll_downloading.setOnClickListener(this);
    }

    /**
     * Besides finding views, sets the first visibility of the summary row and the Edit button from
     * the manager's current lists.
     */
    private void initView() {
        rvTasks = (RecyclerView) findViewById(R.id.rvTasks);
        ll_downloading=findViewById(R.id.ll_downloading);
        tv_downloading_num=findViewById(R.id.tv_downloading_num);
        tv_downloading_title=findViewById(R.id.tv_downloading_title);
        tv_download_size=findViewById(R.id.tv_download_size);
        pb_progress=findViewById(R.id.pb_progress);
        ll_downloading.setVisibility(mDownloadManager.getDownloadingList()==null||mDownloadManager.getDownloadingList().isEmpty()?View.GONE:View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(R.string.download_finish);
        mLayoutBack = findViewById(R.id.icon_layout);
        mRightOption1 = (TextView) findViewById(R.id.option_right_1);
        mRightOption2 = (TextView) findViewById(R.id.option_right_2);
        mRightOption2.setText(R.string.edit);
        // Edit is hidden when there are no finished records to edit.
        mRightOption2.setVisibility(mDownloadManager.getDownloadFinishList()==null||mDownloadManager.getDownloadFinishList().isEmpty()?View.GONE:View.VISIBLE);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mRightOption1.setOnClickListener(this);
        mRightOption2.setOnClickListener(this);
        mLayoutBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in startDownloadService.
        unbindService(connection);
        EventBus.getDefault().unregister(this);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when the permission is granted.
     */
    protected boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes on the platform's decision on whether to show a rationale before asking again.
     */
    protected boolean shouldShowRationale(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * The Edit button toggles the mode. Clear does something only in edit mode. The back area
     * finishes the screen, and the summary row opens the downloading screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_right_2:
                setEditMode(!mIsEditMode);
                break;
            case R.id.option_right_1:
                if (mIsEditMode) {
                    showClearDownloadDialog();
                }
                break;
            case R.id.icon_layout:
                finish();
                break;
            case R.id.ll_downloading:
                startActivity(new Intent(this, DownloadingActivity.class));
                break;
        }
    }

    /**
     * On confirm, clears all finished records and closes the dialog; on cancel, only closes it.
     */
    private void showClearDownloadDialog() {
        new CustomDialog(this)
                .setTitle(getString(R.string.clear_download_finish))
                .setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        clearDownloadFinish();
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
     * Collects the URL of every finished record, in list order, and passes them to the manager in
     * one call. An IndexOutOfBoundsException is caught and logged. The finally block leaves edit
     * mode either way, which also refreshes the rows and, if the list is now empty, hides Edit and
     * shows the empty view.
     */
    private void clearDownloadFinish() {
        try {
            // The array size is taken from the list at this moment; the loop reads the list again
            // on every pass.
            String[] urls = new String[mDownloadManager.getDownloadFinishList().size()];
            for (int i = 0; i < mDownloadManager.getDownloadFinishList().size(); i++) {
                urls[i] = mDownloadManager.getDownloadFinishList().get(i).getUrl();
            }
            mDownloadManager.clearDownloadFinishList(urls);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }finally {
            setEditMode(false);
        }
    }

    /**
     * Entering edit mode shows Clear and renames the toggle to Finish. Leaving it hides Clear,
     * shows the back area and restores Edit. The adapter is notified in both cases, so rows rebind
     * for the new mode.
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

            // Only after leaving edit mode with no finished records is Edit hidden and the empty
            // view shown; a non-empty list leaves those views as they were.
            if (mDownloadManager.getDownloadFinishList() == null || mDownloadManager.getDownloadFinishList().isEmpty()) {
                mRightOption2.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The event argument is not read; this only switches the list, the Edit button and the empty
     * view to the data state.
     */
    private void showData(DownloadShowEvent event) {
        mRightOption2.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        rvTasks.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and the Edit button together, so edit mode cannot be entered on an empty
     * list.
     */
    private void showNoData() {
        mRightOption2.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        rvTasks.setVisibility(View.GONE);
    }

    /**
     * Sticky, so the last posted record is delivered when this screen registers. A non-null record
     * replaces the one shown. A null record, which DownloadingActivity posts after changes, makes
     * showRecent choose again from the manager's list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRecentRecordEvent(RecentDownloadRecordEvent event) {
        if (event.getRecord() != null) {
            record=event.getRecord();
            // The sticky event can arrive before the service is bound; showRecent() runs once it is
            if(mDownloadManager!=null){
                initData(record);
            }
        } else {
            if(mDownloadManager!=null){
                showRecent();
            }

        }
    }

    /**
     * Prefers the first task whose status is downloading. For example, with statuses wait,
     * downloading, paused, the second task is chosen. It is re-posted as the sticky record, and
     * because this runs on the main thread, this screen's own subscriber receives it at once and
     * calls initData too. With no downloading task, the first task in the list is shown. With an
     * empty list, the row is hidden.
     */
    private void showRecent() {
        if (mDownloadManager.getDownloadingList() != null && !mDownloadManager.getDownloadingList().isEmpty()) {
            for (DownloadEntity entity : mDownloadManager.getDownloadingList()) {
                if (entity.getDownloadStatus() == DownloadConstant.DOWNLOAD_STATE_DOWNLOADING) {
                    EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(entity));
                    record=entity;
                    initData(entity);
                    return;
                }
            }
            // The fallback is not posted as a sticky event; only a task that is actually
            // downloading is shared that way.
            record=mDownloadManager.getDownloadingList().get(0);
            initData(mDownloadManager.getDownloadingList().get(0));
        }else{
            initData(null);
        }
    }

    /**
     * Not sticky, so events sent before register are lost; events that arrive before the manager
     * is bound are ignored, since init() loads the list once it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEvent(DownloadShowEvent event) {
        if (mDownloadManager == null || adapter == null) {
            return;
        }
        // Switches between the data state and the empty state first, then hands the adapter the
        // current list in either case.
        if (mDownloadManager.getDownloadFinishList() != null && !mDownloadManager.getDownloadFinishList().isEmpty()) {
            showData(event);
        } else {
            showNoData();
        }
        adapter.setData(mDownloadManager.getDownloadFinishList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored in edit mode. Otherwise it copies the id and name from the record's video info and
     * opens the local player on the saved file.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int i) {
        LogUtil.i("DownloadFinishActivity onItemClick position = " + i);
        if (isEditMode()) {
            return;
        }
        if (mDownloadManager.getDownloadFinishList() != null && mDownloadManager.getDownloadFinishList().size() > 0) {
            // The adapter position is used as an index into the manager's finished list, which is
            // the same list passed to setData.
            DownloadEntity entity = mDownloadManager.getDownloadFinishList().get(i);
            LogUtil.i("DownloadFinishActivity onItemClick entity = " + entity.toString());
            MediaEntity mediaEntity = new MediaEntity();
            mediaEntity.setId(entity.getMediaPlayEntity().getVideoInfoEntity().getId());
            mediaEntity.setName(entity.getMediaPlayEntity().getVideoInfoEntity().getName());
            Play play = entity.getMediaPlayEntity().getPlay();
            // The path and the file name are joined with no separator added.
            play.setUri(entity.getFilePath() + entity.getFileName());
            LocalPlayerActivity.start(vh.itemView.getContext(), mediaEntity, play);
        }
    }

    /**
     * The row menu deletes that record.
     */
    @Override
    public void onItemMenuClick(int position) {
        deleteDownloadFinishRecord(position);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int i) {

        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * The adapter asks this to decide how rows behave and look.
     */
    @Override
    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Ignores negative positions, and taps made while the RecyclerView is animating or laying out,
     * so a second delete during a removal animation is dropped. The manager removes the record,
     * the adapter gets the fresh list, and notifyItemRemoved animates only that row. An
     * out-of-range index is caught and logged. Afterwards, edit mode ends if the list is empty.
     */
    private void deleteDownloadFinishRecord(int position) {

        if (position < 0 || rvTasks.isAnimating() || rvTasks.isComputingLayout()) {
            return;
        }
        try {
            DownloadEntity entity = mDownloadManager.getDownloadFinishList().get(position);
            mDownloadManager.deleteDownloadFinishRecord(entity);
            adapter.setData(mDownloadManager.getDownloadFinishList());
            adapter.notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (mDownloadManager.getDownloadFinishList().isEmpty()) {
                setEditMode(false);
            }
        }
    }



}
