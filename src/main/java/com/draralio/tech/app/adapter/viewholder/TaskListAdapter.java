/*
 * Lists download records in a RecyclerView, one item_downloading row per DownloadEntity, showing
 * progress, a size text, a cover, a title and a status label picked from the download state.
 * setData replaces the whole list but does not notify the adapter, so callers must call a notify
 * method afterwards for rows to redraw. Edit mode is not stored here: each full bind asks the
 * EditModeListener, and when it is on the row's menu view is shown and its clicks go to the
 * OnItemMenuClickListener. A bind that carries payloads takes a shorter path that refreshes only
 * the progress bar and the status text.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.download.util.DownloadConstant;
import com.draralio.tech.download.util.LogUtil;
import com.draralio.tech.download.util.Utils;
import com.draralio.tech.provider.db.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter and only refilled through setData, so outside code never holds this
     * list.
     */
    private List<DownloadEntity> records ;
    private Utils utils;
    private OnItemClickListener mOnItemClickListener;
    private OnItemMenuClickListener mOnItemMenuClickListener ;
    private EditModeListener mEditModeListener ;

    public TaskListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        records = new ArrayList<>();
        utils = new Utils();
    }

    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TaskViewHolder holder = new TaskViewHolder(mLayoutInflater.inflate(R.layout.item_downloading,parent,false));
        return holder;
    }

    /**
     * Full bind, used for fresh rows and, through the payload overload, whenever payloads are
     * empty.
     */
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        DownloadEntity record = records.get(position);
        LogUtil.i("TaskListAdapter onBindViewHolder record = " + record.toString());
        if (record != null) {
            holder.progress.setProgress(record.getProgress());
            // Utils builds the size text from the bytes loaded so far and the total file length.
            holder.tv_video_size.setText(utils.getFormatStatusString(record.getCurrentLength(),record.getFileLength()));
            // Cover and title need both the media play entity and its video info; without them
            // this step is skipped.
            if (record.getMediaPlayEntity() != null && record.getMediaPlayEntity().getVideoInfoEntity() != null) {
                ImageLoader
                        .load(holder.still, record.getMediaPlayEntity().getVideoInfoEntity().getShare_img());
                holder.tv_title.setText(record.getMediaPlayEntity().getVideoInfoEntity().getName());
            }
        }
        LogUtil.i("TaskListAdapter isEditMode = " + (mEditModeListener != null && mEditModeListener.isEditMode()));
        // Edit mode is read per bind, so toggling it shows or hides menus only after the rows are
        // bound again.
        if (mEditModeListener != null && mEditModeListener.isEditMode()) { // 编辑状态
            LogUtil.i("TaskListAdapter isEditMode2 = ");
            holder.menu.setOnClickListener(v -> {
                if (mOnItemMenuClickListener != null) {
                    // getAdapterPosition is read at click time, so the index stays correct even if
                    // rows moved after this bind.
                    mOnItemMenuClickListener.onItemMenuClick(holder.getAdapterPosition());
                }
            });
            holder.menu.setVisibility(View.VISIBLE);
        } else {
            holder.menu.setVisibility(View.GONE);
        }
        // The row click is wired only if a listener was set before this bind, and it reports the
        // position captured at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                mOnItemClickListener.onItemClick(v, holder, position);
                LogUtil.i("TaskListAdapter onClick position = " + position);
            });
        }

        LogUtil.e("TaskListAdapter tv_download_status = " + record.getDownloadStatus());
        // 1 下载中，2 暂停，7 等待，5 失败
        switch (record.getDownloadStatus()) {
            case DownloadConstant.DOWNLOAD_STATE_DOWNLOADING:
                holder.tv_download_status.setText(holder.itemView.getContext().getResources().getString(R.string.downloading));
                LogUtil.e("TaskListAdapter progress3 =" + record.getProgress());
                LogUtil.e("tv_download_status1="+ record.getDownloadStatus());
                LogUtil.e("record.getFileLength()="+ record.getFileLength());
                break;
            case DownloadConstant.DOWNLOAD_STATE_PAUSED:
                LogUtil.e("tv_download_status2="+ record.getDownloadStatus());
                holder.tv_download_status.setText(holder.itemView.getContext().getResources().getString(R.string.download_pause));
                break;
            case DownloadConstant.DOWNLOAD_STATE_WAIT:
                holder.tv_download_status.setText(holder.itemView.getContext().getResources().getString(R.string.download_wait));
                break;
            case DownloadConstant.DOWNLOAD_STATE_FAILED:
                holder.tv_download_status.setText(holder.itemView.getContext().getResources().getString(R.string.download_fail));
                break;
        }
    }

    /**
     * Clears, then copies, so passing the adapter's own list back in would empty it; the raw
     * Collection must hold DownloadEntity objects or the bind throws a ClassCastException.
     */
    public void setData(Collection collection) {
        records.clear();
        records.addAll(collection);
    }

    /**
     * Empty payloads fall through to the base class, which calls the two-argument bind for a full
     * redraw; any payload at all takes the short path, whose contents are never read.
     */
    public void onBindViewHolder(TaskViewHolder holder, int position, List<Object> payloads) {
        DownloadEntity record = records.get(position);
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }else {
            holder.progress.setProgress(record.getProgress());
            // The short path always writes the "downloading" label, whatever the record's status
            // is.
            holder.tv_download_status.setText(holder.itemView.getContext().getResources().getString(R.string.downloading));
            LogUtil.e(" onBindViewHolder progress5=" + record.getProgress());
        }

    }

    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks up the row's views once; fields used only by this adapter stay private.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progress;
        public TextView tv_title;
        public View menu;
        public ViewGroup ll_content ;
        public ImageView still;
        private TextView tv_download_status ;      //下载状态（如暂停下载，正在缓存）
        private TextView tv_video_size ;          //视频大小
        public TaskViewHolder(View v) {
            super(v);
            progress = (ProgressBar) v.findViewById(R.id.pb_progress);
            ll_content = (ViewGroup) v.findViewById(R.id.ll_content);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            menu = v.findViewById(R.id.menu_left);
            still = (ImageView) v.findViewById(R.id.still);
            tv_download_status = (TextView) v.findViewById(R.id.tv_download_status);
            tv_video_size = (TextView) v.findViewById(R.id.tv_video_size);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) still.getLayoutParams();
            // Gives the cover a 16:9 height from its layout width, e.g. 320 px wide gives 320 * 9
            // / 16 = 180 px; this only works when the layout sets a fixed pixel width.
            layoutParams.height = layoutParams.width * 9 / 16;
            still.setLayoutParams(layoutParams);
        }
    }

    public DownloadEntity getItem(int position) {
        // Returns null when the list is empty; on a non-empty list an out-of-range position still
        // throws.
        return records.size() == 0 ? null : records.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
    }

    public void setItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
        mOnItemMenuClickListener = onItemMenuClickListener;
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        mEditModeListener = editModeListener;
    }

    /**
     * 是否有编辑状态的接口
     */
    public interface EditModeListener{
        /**
         * Asked on every full bind to decide whether the menu view is shown.
         */
        boolean isEditMode ();
    }


    /**
     * 条目点击监听器接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * 条目长按监听器
     */
    public interface OnItemLongClickListener{
        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * 条目删除点击监听器接口
     */
    public interface OnItemMenuClickListener {
        /**
         * Receives the adapter position read at click time.
         */
        void onItemMenuClick(int position);
    }
}
