/*
 * Renders search suggestion strings and colors the first match of a shared highlight text.
 * setHighLight sets one value that applies to every row bound afterwards.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;

public class SearchSuggestionViewHolder extends ItemViewHolder<String, SearchSuggestionViewHolder.InnerViewHolder> {
    private String mHighLight;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View contentView = inflater.inflate(R.layout.item_search_suggestion, parent, false);

        InnerViewHolder holder = new InnerViewHolder(contentView);
        holder.suggestion = (TextView) contentView.findViewById(R.id.suggestion);

        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder viewHolder, int position, String s) {
        // Empty or null suggestions return early and leave the row's text as it was.
        if (TextUtils.isEmpty(s))   return;

        // Only the first occurrence is colored. Example: s "hello world" with highlight "lo" gives
        // foreIndex 3 and high 2, so characters 3 to 5 (exclusive) are colored with color_9.
        if (!TextUtils.isEmpty(mHighLight) && s.contains(mHighLight)) {
            int foreIndex = s.indexOf(mHighLight);
            int high = mHighLight.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            builder.setSpan(new ForegroundColorSpan(viewHolder.itemView.getResources().getColor(R.color.color_9)),
                    foreIndex, foreIndex + high, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.suggestion.setText(builder);
        }else
            viewHolder.suggestion.setText(s);

    }

    class InnerViewHolder extends RecyclerView.ViewHolder {

        private TextView suggestion;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their old spans until
     * they are bound again.
     */
    public void setHighLight(String highLight) {
        this.mHighLight = highLight;
    }
}
