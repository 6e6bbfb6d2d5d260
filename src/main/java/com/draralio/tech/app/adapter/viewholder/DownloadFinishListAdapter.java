/*
 * Lists finished downloads as rows with a still image, duration, title, provider name and play
 * count, taken from a list that setData replaces. Edit mode is asked of an EditModeListener at
 * every bind, and while it reports true each row shows a menu view whose tap reports the row's
 * adapter position. Row taps go to an OnItemClickListener together with the position given at
 * bind. Binds that carry payloads leave a row untouched; only a full bind fills it.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.download.util.LogUtil;
import com.draralio.tech.provider.db.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadFinishListAdapter extends RecyclerView.Adapter<DownloadFinishListAdapter.TaskViewHolder> {

    /**
     * Rows owned by the adapter; setData clears and refills it without notifying, so callers must
     * signal the change themselves.
     */
    private List<DownloadEntity> records;
    private OnItemClickListener mOnItemClickListener;
    private OnItemMenuClickListener mOnItemMenuClickListener;
    private LayoutInflater mLayoutInflater;
    private EditModeListener mEditModeListener;

    public DownloadFinishListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        records = new ArrayList<>();

    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_download_finish, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaskViewHolder holder, int position) {
        // Fields are filled only when the record, its media entity and its video info are all
        // present; otherwise the views keep what an earlier bind set.
        final DownloadEntity record = records.get(position);

        if (record != null && record.getMediaPlayEntity() != null && record.getMediaPlayEntity().getVideoInfoEntity() != null) {
            LogUtil.i("DownloadFinishListAdapter record = " + record);

            holder.duration.setText(record.getMediaPlayEntity().getVideoInfoEntity().getDuration());
            ImageLoader.load(holder.still, record.getMediaPlayEntity().getVideoInfoEntity().getShare_img());
            holder.tv_title.setText(record.getMediaPlayEntity().getVideoInfoEntity().getName());
            // getCp_info is null-checked like the entities above it; a missing one clears the name.
            holder.tv_cp_name.setText(record.getMediaPlayEntity().getVideoInfoEntity().getCp_info() != null
                    ? record.getMediaPlayEntity().getVideoInfoEntity().getCp_info().getCp_name() : "");
            // A play count that is empty or exactly "0" hides the count view; any other value,
            // such as "1200", is shown with the suffix appended.
            if (TextUtils.isEmpty(record.getMediaPlayEntity().getVideoInfoEntity().getVv()) ||
                    TextUtils.equals("0", record.getMediaPlayEntity().getVideoInfoEntity().getVv())) {
                holder.tv_vv.setVisibility(View.GONE);
            } else {
                holder.tv_vv.setVisibility(View.VISIBLE);
                holder.tv_vv.setText(record.getMediaPlayEntity().getVideoInfoEntity().getVv() + "次播放");

            }
        }

        LogUtil.i("DownloadFinishListAdapter isEditMode = " + (mEditModeListener != null && mEditModeListener.isEditMode()));
        // Edit mode is read on each bind, so after it changes the rows must be rebound to show or
        // hide the menu.
        if (mEditModeListener != null && mEditModeListener.isEditMode()) {
            LogUtil.i("DownloadFinishListAdapter isEditMode2 = ");
            // getAdapterPosition is read at tap time, so the reported index follows inserts and
            // removals made after this bind.
            holder.menu.setOnClickListener(view -> {
                if (mOnItemMenuClickListener != null) {
                    mOnItemMenuClickListener.onItemMenuClick(holder.getAdapterPosition());
                }
            });
            holder.menu.setVisibility(View.VISIBLE);
        } else {
            holder.menu.setVisibility(View.GONE);
        }
        // The handler passes the position captured at this bind, not the holder's current adapter
        // position.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v ->
            {
                mOnItemClickListener.onItemClick(v, holder, position);
                LogUtil.i("DownloadFinishListAdapter onClick position = " + position);
            });
        }

    }

    /**
     * Passing null makes addAll throw after the old rows have already been cleared.
     */
    public void setData(Collection<DownloadEntity> newRecords) {
        this.records.clear();
        this.records.addAll(newRecords);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list delegates to the base method, which runs the two-argument bind; a
        // bind with payloads changes nothing in the row.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public DownloadEntity getItem(int position) {
        // Returns null only for an empty list; any other out-of-range index throws from List.get.
        return records.size() == 0 ? null : records.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setItemMenuClickListener(OnItemMenuClickListener listener) {
        mOnItemMenuClickListener = listener;
    }

    public void setEditModeListener(EditModeListener listener) {
        mEditModeListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {

    }

    public interface EditModeListener {
        boolean isEditMode();
    }

    public interface OnItemClickListener {
        public void onItemClick(View item, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        public boolean onItemLongClick(View item, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemMenuClickListener {
        public void onItemMenuClick(int position);
    }

    /**
     * Looks up every row view once at creation so binds do no view searches.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup ll_content;
        public TextView tv_title;
        public View menu;
        public ImageView still;
        private TextView duration;
        private TextView tv_cp_name;
        private TextView tv_vv;

        public TaskViewHolder(View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_title = itemView.findViewById(R.id.tv_title);

            menu = itemView.findViewById(R.id.menu_left);
            still = itemView.findViewById(R.id.still);
            duration = itemView.findViewById(R.id.duration);
            tv_cp_name = itemView.findViewById(R.id.tv_cp_name);
            tv_vv = itemView.findViewById(R.id.tv_vv);

            // The still is sized to 16:9 from its layout width, e.g. a width of 320 gives 320 * 9
            // / 16 = 180; the cast requires a RelativeLayout parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) still.getLayoutParams();
            params.height = params.width * 9 / 16;
            still.setLayoutParams(params);
        }
    }
}
