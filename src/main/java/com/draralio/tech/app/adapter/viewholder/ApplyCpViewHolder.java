/*
 * Renders the fields of a CP application form. Each FeedbackEntity becomes a row with a title, an
 * optional description and an EditText. onBindViewHolder gives the first row a larger top margin,
 * adds a red " *" to required titles, and sets the input's length limit and single-line mode from
 * the entity's param key. A TextSwitcher attached to each input sends the full text to the
 * SaveEditListener after every change, paired with the entity that row was bound to.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.FeedbackEntity;

/**
 * 申请CP
 */
public class ApplyCpViewHolder extends ItemViewHolder<FeedbackEntity, ApplyCpViewHolder.InnerViewHolder> {

    /**
     * Read on each text change rather than captured at bind time, so it can be set or replaced at
     * any point.
     */
    private SaveEditListener mSaveEditListener;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_apply_cp, parent, false);
        InnerViewHolder viewHolder = new InnerViewHolder(inflate);
        viewHolder.mTitle = inflate.findViewById(R.id.tv_title);
        viewHolder.mDesc = inflate.findViewById(R.id.tv_desc);
        viewHolder.mEdit = inflate.findViewById(R.id.edit_text);
        viewHolder.mDivider = inflate.findViewById(R.id.divider);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position, final FeedbackEntity entity) {
        // Marked non-recyclable before the null check, so this holder is never reused for another
        // field and its EditText stays with the entity it was bound to.
        holder.setIsRecyclable(false);
        if(entity == null) return;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // 间距
        Resources res = holder.itemView.getResources();
        // Row 0 uses the first-row top margin dimension, and every later row uses the regular one.
        int marginTop = position == 0 ? res.getDimensionPixelSize(R.dimen.cp_claim_item_first_margin_top) : res.getDimensionPixelSize(R.dimen.cp_claim_item_margin_top);
        layoutParams.setMargins(0, marginTop, 0, 0);
        holder.itemView.setLayoutParams(layoutParams);

        holder.mTitle.setText(entity.isRequire() ? getRequiredStr(holder.itemView.getContext(), entity.getTitle()) : entity.getTitle());
        // An empty or null description hides both the description and its divider.
        if(TextUtils.isEmpty(entity.getDesc())){
            holder.mDivider.setVisibility(View.GONE);
            holder.mDesc.setVisibility(View.GONE);
        }else{
            holder.mDivider.setVisibility(View.VISIBLE);
            holder.mDesc.setVisibility(View.VISIBLE);
            holder.mDesc.setText(entity.getDesc());
        }
        // Switching on a String throws NullPointerException when the param key is null. Keys not
        // listed keep the EditText's existing filters and line mode. Example: "cp_phone" allows 11
        // characters on one line, while "cp_other" and "claim_reason" allow 200 and stay
        // multi-line.
        switch (entity.getParam_key()){
            case "cp_name":
                holder.mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                holder.mEdit.setSingleLine();
                break;
            case "cp_platform":
                holder.mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                holder.mEdit.setSingleLine();
                break;
            case "cp_wechat":
                holder.mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                holder.mEdit.setSingleLine();
                break;
            case "cp_phone":
                holder.mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holder.mEdit.setSingleLine();
                break;
            case "cp_other":
                holder.mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                break;
            case "claim_reason":
                holder.mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                break;
        }
        // Adds a watcher holding this row's entity, so edits are saved against the field shown
        // here.
        holder.mEdit.addTextChangedListener(new TextSwitcher(entity));
    }

    /**
     * Appends " *" and colours only the last character, the asterisk. Example: "Name" becomes
     * "Name *" (length 6), and the span covers [5, 6).
     */
    private SpannableStringBuilder getRequiredStr(Context context, String str) {
        //通过SpannableStringBuilder改变字符串的颜色
        SpannableStringBuilder builder = new SpannableStringBuilder(str + " *");

        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_cp_claim_red)), builder.length()-1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mDesc;
        private EditText mEdit;
        private View mDivider;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are left empty.
     */
    private class TextSwitcher implements TextWatcher {

        private FeedbackEntity entity;

        public TextSwitcher(FeedbackEntity entity) {
            this.entity = entity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sends the whole current text, not just the change, and does nothing while no
            // listener is set.
            if(mSaveEditListener != null){
                mSaveEditListener.saveEdit(entity, s.toString());
            }
        }
    }

    public void setSaveEditListener(SaveEditListener listener){
        mSaveEditListener = listener;
    }

    /**
     * Receives the field's entity and its full current text after each edit.
     */
    public interface SaveEditListener{
        void saveEdit(FeedbackEntity entity, String content);
    }
}
