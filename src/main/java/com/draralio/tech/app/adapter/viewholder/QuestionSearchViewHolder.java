/*
 * Binds a QuestionEntity into a search result row that shows its title and an answer count built
 * from the answer_question_num format string.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.QuestionEntity;

public class QuestionSearchViewHolder extends ItemViewHolder<QuestionEntity,QuestionSearchViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The title, status and divider views are looked up once here, so each bind only has to
        // set text.
        View view = inflater.inflate(R.layout.item_question_search_list, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.title = (TextView) view.findViewById(R.id.tv_title);
        holder.status = (TextView) view.findViewById(R.id.tv_status);
        holder.divider=view.findViewById(R.id.divider);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, QuestionEntity item) {
        if (item == null) {
            return;
        }
        holder.title.setText(item.getTitle());

        String num = item.getAnswers();
        // An empty count becomes "0", and so does any value below 1. For example, "5" is shown as
        // 5 and "-2" as 0. A non-numeric count makes Integer.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(num) || Integer.valueOf(num) < 1) {
            num = "0";
        }
        String str = String.format(holder.itemView.getResources().getString(R.string.answer_question_num), num);

        holder.status.setText(str);
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView status;
        private View divider;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }

}
