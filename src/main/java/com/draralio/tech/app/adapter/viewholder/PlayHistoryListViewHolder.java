/*
 * Binds play-history media items into rows showing a 16:9 still, a title with an optional
 * highlighted substring, a provider name, a duration and a view count. An external
 * EditModeListener decides whether the delete menu appears. Taps on that menu report the current
 * adapter position to OnItemMenuClickListener. The inner holder keeps the bound entity so that,
 * through ViewPropertyHolder, it can expose an id built from the media id and log id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class PlayHistoryListViewHolder extends ItemViewHolder<MediaEntity, PlayHistoryListViewHolder.InnerViewHolder> {

    private EditModeListener mEditModeListener;
    private OnItemMenuClickListener mOnItemMenuClickListener;
    /**
     * Substring coloured in titles; a change shows up only when rows are bound again.
     */
    private String mHighLight;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        View view = inflater.inflate(R.layout.item_play_history_detail, container, false);
        InnerViewHolder viewHolder = new InnerViewHolder(view);
        viewHolder.mContent = view.findViewById(R.id.layout_content);
        viewHolder.title = view.findViewById(R.id.title);
        viewHolder.menu = view.findViewById(R.id.menu_left);
        viewHolder.still = view.findViewById(R.id.still);
        viewHolder.cpName = view.findViewById(R.id.cp_name);
        viewHolder.duration = view.findViewById(R.id.duration);
        viewHolder.vv = view.findViewById(R.id.vv);
        // The still's height is set once per holder to 9/16 of its layout width, so a width of 320
        // gives 180; the width must be a fixed pixel value, since MATCH_PARENT (-1) would give 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.still.getLayoutParams();
        layoutParams.height = layoutParams.width * 9 / 16;
        viewHolder.still.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MediaEntity mediaEntity) {
        if (mediaEntity == null) return;
        // With no listener, or outside edit mode, the menu is hidden.
        if (mEditModeListener != null && mEditModeListener.isEditMode()) {
            holder.menu.setOnClickListener(v -> {
                if (mOnItemMenuClickListener != null) {
                    mOnItemMenuClickListener.onItemMenuClick(holder.getAdapterPosition());
                }
            });
            holder.menu.setVisibility(View.VISIBLE);
        } else {
            holder.menu.setVisibility(View.GONE);
        }
        String name = mediaEntity.getName();

        // Only the first case-sensitive match is coloured; end holds the highlight's length, so
        // name "abcde" with highlight "cd" colours indexes 2 to 4.
        if (!TextUtils.isEmpty(mHighLight) && !TextUtils.isEmpty(name) && name.contains(mHighLight)) {
            int start = name.indexOf(mHighLight);
            int end = mHighLight.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mediaEntity.getName());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.color_main));
            spannableStringBuilder.setSpan(foregroundColorSpan, start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(spannableStringBuilder);
        } else {
            holder.title.setText(name);
        }

        ImageLoader.load(holder.still, mediaEntity.getStill());
        // Stored so getId can build the identifier from the bound item.
        holder.mediaEntity = mediaEntity;
        holder.duration.setText(mediaEntity.getDuration());
        // The provider name is hidden when its info object is missing or the name is empty.
        if ((mediaEntity.getCp_info() == null)
                || TextUtils.isEmpty(mediaEntity.getCp_info().getCp_name())) {
            holder.cpName.setVisibility(View.GONE);
        } else {
            holder.cpName.setVisibility(View.VISIBLE);
            holder.cpName.setText(mediaEntity.getCp_info().getCp_name());
        }

        // The count row is hidden when the string from FSString.vv is empty or equals "0";
        // otherwise it is formatted into the media_watch template.
        if (TextUtils.isEmpty(FSString.vv(mediaEntity.getVv())) || TextUtils.equals("0", FSString.vv(mediaEntity.getVv()))) {
            holder.vv.setVisibility(View.GONE);
        } else {
            holder.vv.setVisibility(View.VISIBLE);
            holder.vv.setText(String.format(holder.itemView.getContext().getString(R.string.media_watch), FSString.vv(mediaEntity.getVv())));
        }
        try {
            // The content description has the form "logId:id", the reverse of the order getId
            // uses; any exception is logged under the "autoTest" tag and binding continues.
            holder.still.setContentDescription(mediaEntity.getLog_id() + ":" +mediaEntity.getId());
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }
    }

    public void setHighLight(String highLight) {
        this.mHighLight = highLight;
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

    /**
     * onClick is empty, and this class never registers the holder as a click listener.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder, View.OnClickListener {
        public ViewGroup mContent;
        public TextView title;
        private TextView cpName;
        public View menu;//删除item
        public ImageView still;
        private TextView vv;
        private TextView duration;
        public MediaEntity mediaEntity;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getId() {
            // Returns null with no entity or an empty id, the bare id when the log id is empty,
            // and otherwise "id:logId", so id "42" with log id "abc" gives "42:abc".
            if (mediaEntity == null || TextUtils.isEmpty(mediaEntity.getId())) {
                return null;
            } else if (TextUtils.isEmpty(mediaEntity.getLog_id())) {
                return mediaEntity.getId();
            } else {
                return mediaEntity.getId() + ":" + mediaEntity.getLog_id();
            }
        }

        @Override
        public String getPage() {
            return mPage;
        }

        @Override
        public void onClick(View v) {
        }
    }

}
