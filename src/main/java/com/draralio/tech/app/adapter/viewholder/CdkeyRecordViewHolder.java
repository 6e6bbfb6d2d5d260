/*
 * Renders one code record as a RecyclerView card, either in an enabled look that offers copying or
 * in a greyed disabled look. onCreateViewHolder caches the card layout and its text views on
 * InnerViewHolder. onBindViewHolder then sets the margin, the texts and every color for each row.
 * Copy taps are forwarded with the row's code string to the OnCopyClickListener registered through
 * setOnCopyClickListener. The field is read at tap time, so the listener can be set before or
 * after binding.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.CdkeyEntity;
import com.draralio.tech.common.util.FSString;

public class CdkeyRecordViewHolder extends ItemViewHolder<CdkeyEntity, CdkeyRecordViewHolder.InnerViewHolder> {

    /**
     * This field may stay null, and copy taps are then ignored.
     */
    private OnCopyClickListener mOnCopyClickListener;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_cdkey_record, parent, false);
        InnerViewHolder holder = new InnerViewHolder(itemView);
        holder.layoutItemCdkey = itemView.findViewById(R.id.layout_item_cdkey);
        holder.tvCdkey = (TextView) itemView.findViewById(R.id.tv_cdkey);
        holder.btnCopy = (TextView) itemView.findViewById(R.id.btn_copy);
        holder.tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        holder.tvWechat = (TextView) itemView.findViewById(R.id.tv_wechat);
        holder.tvWechatLeft = (TextView) itemView.findViewById(R.id.tv_wechat_left);
        holder.tvWechatRight = (TextView) itemView.findViewById(R.id.tv_wechat_right);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, final CdkeyEntity item) {
        if (item != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The first row gets cdkey_item_first_margin_top and every other row gets
            // cdkey_item_margin_top. The margin is reset on each bind because a holder can move to
            // a different position.
            int top = position == 0 ? holder.itemView.getResources().getDimensionPixelSize(R.dimen.cdkey_item_first_margin_top) : holder.itemView.getResources().getDimensionPixelSize(R.dimen.cdkey_item_margin_top);
            layoutParams.setMargins(0, top, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);

            holder.tvCdkey.setText(item.getCode());
            holder.tvWechat.setText(item.getWechat());
            FSString.addUnderline(holder.tvWechat);

            if (item.isEnabled()) {
                // The card bitmap is wrapped in a RoundedBitmapDrawable so its corners are clipped
                // to the radius_10 dimension.
                Bitmap bitmapBg = BitmapFactory.decodeResource(holder.itemView.getContext().getResources(), R.drawable.bg_cdkey_card);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.itemView.getContext().getResources(), bitmapBg);
                roundedBitmapDrawable.setCornerRadius(holder.itemView.getContext().getResources().getDimension(R.dimen.radius_10));
                holder.layoutItemCdkey.setBackgroundDrawable(roundedBitmapDrawable);

                holder.tvCdkey.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                holder.btnCopy.setBackgroundResource(R.drawable.bg_round_white);
                holder.btnCopy.setText(holder.itemView.getContext().getResources().getString(R.string.copy_cdkey));
                // The anonymous listener captures this bind's final item, so a tap copies the code
                // of the row currently bound to this holder.
                holder.btnCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mOnCopyClickListener) {
                            mOnCopyClickListener.onCopyClick(item.getCode());
                        }
                    }
                });
                holder.tvDate.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_cdkey_card_text_enable));
                holder.tvWechat.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                holder.tvWechatLeft.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_cdkey_card_text_enable));
                holder.tvWechatRight.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_cdkey_card_text_enable));
            } else {
                // Every view touched in the enabled branch is set again here, so a recycled holder
                // that last showed an enabled card keeps none of that styling.
                holder.layoutItemCdkey.setBackgroundResource(R.drawable.bg_shape_corner_10_stroke_1);
                holder.tvCdkey.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_9));
                holder.btnCopy.setBackgroundResource(R.drawable.bg_btn_gray_c7);
                holder.btnCopy.setText(holder.itemView.getContext().getResources().getString(R.string.cdkey_disabled));
                // Clearing the listener is required. Without it, a reused holder would still copy
                // the code of the enabled row it showed before.
                holder.btnCopy.setOnClickListener(null);
                holder.tvDate.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_87));
                holder.tvWechat.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_87));
                holder.tvWechatLeft.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_87));
                holder.tvWechatRight.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_87));
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding copy taps.
     */
    public void setOnCopyClickListener(OnCopyClickListener l) {
        this.mOnCopyClickListener = l;
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCdkey;
        public TextView btnCopy;
        public TextView tvDate;
        public TextView tvWechat;
        public TextView tvWechatLeft;
        public TextView tvWechatRight;
        public View layoutItemCdkey;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callback that receives the code string of the card whose copy button was tapped.
     */
    public interface OnCopyClickListener {
        void onCopyClick(String code);
    }
}
