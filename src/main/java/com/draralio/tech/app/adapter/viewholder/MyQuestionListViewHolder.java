/*
 * Binds question entities into list rows showing a title, a status label coloured by a numeric
 * status code, and a count view whose role depends on that code. An externally supplied
 * EditModeListener decides on each bind whether the left menu is shown. Taps on that menu, and on
 * the count view when it reads "delete", report the row's current adapter position to the single
 * OnItemMenuClickListener. The status label text comes from getStatus, while the branch taken
 * comes from getStatus_value parsed as an integer.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.QuestionEntity;

public class MyQuestionListViewHolder extends ItemViewHolder<QuestionEntity, MyQuestionListViewHolder.InnerViewHolder> {
    /**
     * 审核状态
     * 0: 待审核，
     * 1: 审核未通过；
     * 2: 未采纳；
     * 3: 已采纳
     */
    public static final int STATUS_REVIEWING = 0;
    /**
     * These codes are compared against the integer parsed from getStatus_value, never against the
     * getStatus text.
     */
    public static final int STATUS_UNREVIEWED = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_DONE = 3;

    /**
     * One callback serves two triggers: the edit-mode menu and the delete label shown for rejected
     * items.
     */
    private OnItemMenuClickListener mOnItemMenuClickListener;
    /**
     * Consulted on every bind; while it is null the menu keeps whatever visibility the layout or a
     * previous bind gave it.
     */
    private EditModeListener mEditModeListener;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.item_my_question_list, container, false);
        InnerViewHolder holder = new InnerViewHolder(itemView);
        // Child views are looked up once per holder here, so binding never searches the hierarchy.
        holder.mTitle = itemView.findViewById(R.id.title);
        holder.mStatus = itemView.findViewById(R.id.tv_status);
        holder.mCollectNum = itemView.findViewById(R.id.tv_collection_count);
        holder.mMenu = itemView.findViewById(R.id.menu_left);
        return holder;
    }


    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, QuestionEntity questionEntity) {
        // A null entity returns early, leaving the recycled row showing its previous item.
        if (questionEntity == null) return;
        if (mEditModeListener != null) {
            if (mEditModeListener.isEditMode()) {
                // The listener is re-attached on each bind and reads getAdapterPosition at tap
                // time, so it sees moves made after binding; that value is
                // RecyclerView.NO_POSITION (-1) once the item is gone.
                holder.mMenu.setOnClickListener(v -> {
                    if (mOnItemMenuClickListener != null) {
                        mOnItemMenuClickListener.onItemMenuClick(holder.getAdapterPosition());
                    }
                });
                holder.mMenu.setVisibility(View.VISIBLE);
            } else {
                holder.mMenu.setVisibility(View.GONE);
            }
        }
        holder.mTitle.setText(questionEntity.getTitle());
        updateStatusAndNum(holder, questionEntity);

    }

    public void setItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
        mOnItemMenuClickListener = onItemMenuClickListener;
    }

    public interface OnItemMenuClickListener {
        void onItemMenuClick(int position);
    }

    public void setEditModeListener(EditModeListener listener) {
        mEditModeListener = listener;
    }

    public interface EditModeListener {
        boolean isEditMode();
    }

    private void updateStatusAndNum(InnerViewHolder holder, QuestionEntity questionEntity) {
        // The plain status text is set first; the reviewing branch then overwrites it with an
        // ellipsis appended.
        holder.mStatus.setText(questionEntity.getStatus());
        // parseInt throws NumberFormatException for a null or non-numeric value; "3", for example,
        // selects STATUS_DONE.
        int status = Integer.parseInt(questionEntity.getStatus_value());
        holder.mCollectNum.setOnClickListener(null);
        // setOnClickListener(null) still leaves the view clickable, so clickability is turned off
        // explicitly for rows that are not rejected.
        holder.mCollectNum.setClickable(false);
        switch (status) {
            case STATUS_REVIEWING:
                holder.mStatus.setText(questionEntity.getStatus() + "...");
                holder.mStatus.setTextColor(App.getInstance().getResources().getColor(R.color.color_main));
                // Items under review show no count text at all.
                holder.mCollectNum.setText("");
                break;
            case STATUS_UNREVIEWED:
                holder.mStatus.setTextColor(App.getInstance().getResources().getColor(R.color.color_status_red));
                // For a rejected item the count view becomes a delete label.
                holder.mCollectNum.setText(App.getInstance().getResources().getString(R.string.delete));
                // Only this branch sets a click listener on the count view; it is cleared before
                // the switch on every bind.
                holder.mCollectNum.setOnClickListener(v -> {
                    if (mOnItemMenuClickListener != null) {
                        mOnItemMenuClickListener.onItemMenuClick(holder.getAdapterPosition());
                    }
                });
                break;
            case STATUS_PENDING:
                holder.mStatus.setTextColor(App.getInstance().getResources().getColor(R.color.color_status_gray));
                // Pending and adopted items both show the formatted count; only their status
                // colour differs.
                setCollectNum(holder, questionEntity);
                break;
            case STATUS_DONE:
                holder.mStatus.setTextColor(App.getInstance().getResources().getColor(R.color.color_status_green));
                setCollectNum(holder, questionEntity);
                break;
        }
    }

    /**
     * 设置采纳数量
     */
    private void setCollectNum(InnerViewHolder holder, QuestionEntity questionEntity) {
        // A null or empty count clears the text instead of formatting an empty value into the
        // template.
        String collectNum = questionEntity.getCollect_num();
        if (!TextUtils.isEmpty(collectNum)) {
            String num = String.format(holder.itemView.getResources().getString(R.string.collect_question_num), collectNum);
            holder.mCollectNum.setText(num);
        } else {
            holder.mCollectNum.setText("");
        }
    }


    /**
     * Non-static inner class, so each holder keeps a reference to this binder; its fields are
     * filled only by onCreateViewHolder.
     */
    class InnerViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mStatus;
        private TextView mCollectNum;
        private View mMenu;//删除item

        public InnerViewHolder(View itemView) {
            super(itemView);
        }


    }
}
