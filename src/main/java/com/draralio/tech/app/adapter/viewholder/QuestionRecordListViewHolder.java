/*
 * Binds a QuestionEntity into a row of the question record list, with an edit-mode selector, a
 * delete control and a status line whose colour and trailing text depend on the numeric
 * status_value. The owner plugs in behaviour through three setters. EditModeListener is asked on
 * each bind whether the left selector should show, OnItemMenuClickListener receives delete
 * requests and OnItemClickListener receives taps on the row content. Selection is stored on the
 * entity itself, so it survives recycling, and the icon is redrawn from it on every bind.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.QuestionEntity;

/**
 * 提问记录列表的Vh
 */
public class QuestionRecordListViewHolder extends ItemViewHolder<QuestionEntity, QuestionRecordListViewHolder.InnerViewHolder> {
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_question_record_list, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.mTitle = (TextView) view.findViewById(R.id.title);
        holder.mStatus = (TextView) view.findViewById(R.id.tv_status);
        holder.mCollectNum = (TextView) view.findViewById(R.id.tv_collection_count);
        holder.mLayoutMenu = (LinearLayout) view.findViewById(R.id.menu_left);
        holder.mIvMenu = (ImageView) view.findViewById(R.id.iv_menu);
        holder.mLayoutDeleteItem = (LinearLayout) view.findViewById(R.id.ll_delete_single);
        holder.mLayoutContent = (LinearLayout) view.findViewById(R.id.ll_content);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position, final QuestionEntity item) {
        if (item == null) {
            return;
        }
        // With no EditModeListener the selector's visibility is left untouched, and a change of
        // edit mode reaches a row only when that row is rebound.
        if (mEditModeListener != null) {
            if (mEditModeListener.isEditMode()) {
                // Tapping the selector flips the entity's selected flag and swaps the icon to
                // match.
                holder.mLayoutMenu.setOnClickListener(view -> {
                    if (item.isSelected()) {
                        holder.mIvMenu.setBackgroundResource(R.drawable.icon_collect_unselected);
                        item.setSelected(false);

                    } else {
                        holder.mIvMenu.setBackgroundResource(R.drawable.icon_collect_selected);
                        item.setSelected(true);

                    }
                });
                holder.mLayoutMenu.setVisibility(View.VISIBLE);
            } else {
                holder.mLayoutMenu.setVisibility(View.GONE);
            }
        }

        if (item.isSelected()) {
            holder.mIvMenu.setBackgroundResource(R.drawable.icon_collect_selected);
        } else {
            holder.mIvMenu.setBackgroundResource(R.drawable.icon_collect_unselected);
        }

        // The delete control reports the position captured at bind time.
        holder.mLayoutDeleteItem.setOnClickListener(view -> {
            if (mOnItemMenuClickListener != null) {
                mOnItemMenuClickListener.onItemMenuClick(position);
            }
        });

        // Content taps pass both the holder and the position it was bound at.
        holder.mLayoutContent.setOnClickListener(view -> {
            if (onItemClickListener != null){
                onItemClickListener.onItemClick(holder,position);
            }
        });

        holder.mTitle.setText(item.getTitle());

        updateStatusAndNum(holder, item);
    }

    private EditModeListener mEditModeListener;
    private OnItemMenuClickListener mOnItemMenuClickListener;
    private OnItemClickListener onItemClickListener;

    public void setItemMenuClickListener(OnItemMenuClickListener listener) {
        this.mOnItemMenuClickListener = listener;
    }

    public void setEditModeListener(EditModeListener listener) {
        this.mEditModeListener = listener;
    }

    /**
     * 根据状态显示内容不同
     *
     * @param holder
     * @param item
     */
    private void updateStatusAndNum(InnerViewHolder holder, QuestionEntity item) {
        holder.mStatus.setText(item.getStatus());
        // The listener and clickability are cleared first because only the unreviewed case
        // attaches a listener. Without this step a reused row would keep acting as a delete
        // button. Setting a listener in that case makes the view clickable again.
        holder.mCollectNum.setOnClickListener(null);
        holder.mCollectNum.setClickable(false);
        // parseInt throws NumberFormatException when status_value is null or not a whole number. A
        // value outside 0 to 3 matches no case and leaves the colour and the count text as they
        // were.
        int status = Integer.parseInt(item.getStatus_value());
        switch (status) {
            // A question under review gets "..." after its status and no count.
            case STATUS_REVIEWING:
                holder.mStatus.setText(item.getStatus() + "...");
                holder.mStatus.setTextColor(App.getInstance().getResources().getColor(R.color.color_main));
                holder.mCollectNum.setText("");
                break;
            case STATUS_UNREVIEWED:
                holder.mStatus.setTextColor(App.getInstance().getResources().getColor(R.color.color_status_red));
                // A rejected question turns the count view into a delete button. Unlike the delete
                // control in onBindViewHolder, it reports the adapter position at the moment of
                // the click.
                holder.mCollectNum.setText(App.getInstance().getResources().getString(R.string.delete));
                holder.mCollectNum.setOnClickListener(view -> {
                    if (mOnItemMenuClickListener != null) {
                        mOnItemMenuClickListener.onItemMenuClick(holder.getAdapterPosition());
                    }
                });
                break;
            case STATUS_PENDING:
                holder.mStatus.setTextColor(App.getInstance().getResources().getColor(R.color.color_status_gray));
                setCollectNum(holder, item);
                break;
            case STATUS_DONE:
                holder.mStatus.setTextColor(App.getInstance().getResources().getColor(R.color.color_status_green));
                setCollectNum(holder, item);
                break;
        }
    }

    /**
     * These values are compared with the parsed status_value to pick the row's colour and count
     * behaviour.
     */
    public static final int STATUS_REVIEWING = 0;//审核中
    public static final int STATUS_UNREVIEWED = 1;//未通过
    public static final int STATUS_PENDING = 2;//待解答
    public static final int STATUS_DONE = 3;//已解答

    private void setCollectNum(InnerViewHolder holder, QuestionEntity item){
        // Fills the count from the collect_question_num format string, or clears it when
        // collect_num is empty.
        if (!TextUtils.isEmpty(item.getCollect_num())) {
            String str=String.format(holder.itemView.getResources().getString(R.string.collect_question_num), item.getCollect_num());
            holder. mCollectNum.setText(str);
        } else {
            holder. mCollectNum.setText("");
        }
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle; //标题
        private TextView mStatus; //状态
        private TextView mCollectNum; //收藏的人数
        private LinearLayout mLayoutMenu; //菜单(编辑状态左侧)
        private ImageView mIvMenu; //菜单(编辑状态左侧)
        private LinearLayout mLayoutDeleteItem;  //删除
        private LinearLayout mLayoutContent;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemMenuClickListener {
        void onItemMenuClick(int position);
    }

    /**
     * Consulted on every bind: returning true shows the left selector and arms its toggle.
     */
    public interface EditModeListener {
        boolean isEditMode();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder,final int position);
    }
}
