/*
 * Holds the views of one answer row plus the answer bound to it. The constructor only passes the
 * item view on, so every view field is null until the creating code assigns it.
 * AnswerViewHolder.onCreateViewHolder does this right after construction.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.common.entity.QuestionEntity;

public class AnswerInnerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set on every bind, and read by click handlers when the click happens, so a recycled row acts
     * on its current answer.
     */
    public QuestionEntity.Answer entity;

    public ImageView userAvatar;
    public TextView userName;
    public TextView videoName;

    public FrameLayout layoutVideo;
    public FrameLayout layoutStill;
    public ImageView ivStill;
    public FrameLayout layoutPlayer;

    public View layoutAction;
    public View layoutPraise;
    public ImageView ivPraise;
    public TextView tvPraise;
    public View layoutDispraise;
    public TextView tvPraisePlus; //点赞 +1
    public ImageView ivDispraise;
    public TextView tvDispraise;
    public TextView tvDispraisePlus; //踩 +1
    public View layoutComment;
    public ImageView ivComment;
    public TextView tvComment;

    public AnswerInnerViewHolder(View itemView) {
        super(itemView);
    }
}
