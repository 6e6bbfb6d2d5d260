/*
 * Renders one media record row with a 16:9 still, a title, a provider name, a duration and a
 * formatted view count, and optionally highlights a search term in the title. Item clicks, delete
 * taps and edit-mode checks all go to listeners that the owner sets before binding. In edit mode,
 * a tap on the menu area flips the entity's selected flag and its icon in place, so the selection
 * lives on the MediaEntity objects themselves. Binding re-applies every view state on each call
 * because holders are recycled.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

/**
 * Each created holder caches its views once, and onBindViewHolder then fills them for a given
 * position without further lookups.
 */
public class MediaRecordListViewHolder extends ItemViewHolder<MediaEntity, MediaRecordListViewHolder.InnerViewHolder> {

    private OnItemMenuClickListener mOnItemMenuClickListener;
    private EditModeListener mEditModeListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Substring to colour in titles; an empty or null value turns highlighting off for later
     * binds.
     */
    private String mHighLight;

    public void setHighLight(String highLight) {
        mHighLight = highLight;
    }

    public interface OnItemMenuClickListener {
        void onItemMenuClick(int position);
    }

    public interface EditModeListener {
        boolean isEditMode();
    }

    public void setItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
        this.mOnItemMenuClickListener = onItemMenuClickListener;
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.mEditModeListener = editModeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        View view = inflater.inflate(R.layout.item_media_record_detail, container, false);
        final InnerViewHolder holder = new InnerViewHolder(view);
        holder.mContent = view.findViewById(R.id.layout_content);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.mLayoutMenu = view.findViewById(R.id.menu_left);
        holder.mIvMenu = view.findViewById(R.id.iv_menu);
        holder.mLayoutDeleteItem = view.findViewById(R.id.ll_delete_single);
        holder.still = (ImageView) view.findViewById(R.id.still);
        holder.cpName = (TextView) view.findViewById(R.id.cp_name);
        holder.duration = (TextView) view.findViewById(R.id.duration);
        holder.vv = (TextView) view.findViewById(R.id.vv);

        //适配背景高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.still.getLayoutParams();
        // Derives a 16:9 height from the width already in the layout, so it relies on the still
        // having a fixed pixel width there; for example, a width of 320 gives 320 * 9 / 16 = 180.
        layoutParams.height = layoutParams.width * 9 / 16;
        holder.still.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, final int position, final MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return;
        }

        /**
         * 处理批量编辑
         */
        if (mEditModeListener != null && mEditModeListener.isEditMode()) {
            // Toggles the selection on the entity and swaps the icon at once, so a later rebind
            // shows the same state.
            holder.mLayoutMenu.setOnClickListener((v) -> {
                if (mediaEntity.isSelected()) { //取消选择
                    holder.mIvMenu.setBackgroundResource(R.drawable.icon_collect_unselected);
                    mediaEntity.setSelected(false);
                } else {
                    holder.mIvMenu.setBackgroundResource(R.drawable.icon_collect_selected);
                    mediaEntity.setSelected(true);
                }
            });
            holder.mLayoutMenu.setVisibility(View.VISIBLE);
        } else {
            holder.mLayoutMenu.setVisibility(View.GONE);
        }
        // Runs in every mode because a recycled holder may still carry the icon from a different
        // entity.
        if (mediaEntity.isSelected()) {
            holder.mIvMenu.setBackgroundResource(R.drawable.icon_collect_selected);
        } else {
            holder.mIvMenu.setBackgroundResource(R.drawable.icon_collect_unselected);
        }

        // The listener captures the position given at bind time and passes it unchanged to the
        // menu callback.
        holder.mLayoutDeleteItem.setOnClickListener((v) -> {
            if (mOnItemMenuClickListener != null) {
                mOnItemMenuClickListener.onItemMenuClick(position);
            }
        });

        final String name = mediaEntity.getName();
        // Only the first occurrence is coloured; for example, the name "abcabc" with highlight
        // "bc" gives indexStart 1 and a span over characters 1 to 3.
        if (!TextUtils.isEmpty(mHighLight) && !TextUtils.isEmpty(name) && name.contains(mHighLight)) {
            int indexStart = name.indexOf(mHighLight);
            int count = mHighLight.length();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(mediaEntity.getName());
            // The end index is start plus the term length, so it never passes the name's end,
            // because contains() already matched the full term there.
            spannableString.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.color_main)), indexStart, indexStart + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(spannableString);
        } else {
            holder.title.setText(name);
        }

        ImageLoader.load(holder.still, mediaEntity.getStill());
        holder.mediaEntity = mediaEntity;
        holder.duration.setText(mediaEntity.getDuration());

        // The provider line is hidden when the info is missing or its name is empty, so the row
        // does not keep a blank label.
        if (mediaEntity.getCp_info() != null && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_name())) {
            holder.cpName.setVisibility(View.VISIBLE);
            holder.cpName.setText(mediaEntity.getCp_info().getCp_name());
        } else {
            holder.cpName.setVisibility(View.GONE);
        }

        // The count is hidden both when the formatted value is empty and when it formats to the
        // literal "0".
        if (!TextUtils.isEmpty(FSString.vv(mediaEntity.getVv()))
                && !TextUtils.equals("0", FSString.vv(mediaEntity.getVv()))) {
            holder.vv.setVisibility(View.VISIBLE);
            holder.vv.setText(String.format(holder.itemView.getContext().getString(R.string.media_watch),
                    FSString.vv(mediaEntity.getVv())));
        } else {
            holder.vv.setVisibility(View.GONE);
        }

        holder.mContent.setOnClickListener((v) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder, position);
            }
        });

        try {
            // The description is set as "logId:id"; any exception is only logged under the
            // "autoTest" tag and does not interrupt binding.
            holder.still.setContentDescription(mediaEntity.getLog_id() + ":" + mediaEntity.getId());
        }catch (Exception e){
            Log.d("autoTest",e.toString());
        }

    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder, View.OnClickListener {
        public TextView title;
        public ViewGroup mContent;
        public ImageView still;
        public View mLayoutMenu;
        public MediaEntity mediaEntity;
        private ImageView mIvMenu;
        private LinearLayout mLayoutDeleteItem;
        private TextView cpName;
        private TextView duration;
        private TextView vv;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getId() {
            // Returns null when there is no entity or its id is empty, so callers get no key for
            // an incomplete item.
            if (mediaEntity == null || TextUtils.isEmpty(mediaEntity.getId())) return null;
            // Adds the log id only when it is present; for example, id "42" with log id "7" gives
            // "42:7", and without a log id it gives "42".
            return TextUtils.isEmpty(mediaEntity.getLog_id()) ? mediaEntity.getId() :
                    mediaEntity.getId() + ":" + mediaEntity.getLog_id();
        }

        @Override
        public String getPage() {
            // Returns the enclosing holder's mPage value.
            return mPage;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
