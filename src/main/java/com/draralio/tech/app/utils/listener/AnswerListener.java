/*
 * Callbacks for an answer item: play gets two containers and the answer, praise gets the new flag
 * and the holder, comment just the answer.
 */
package com.draralio.tech.app.utils.listener;

import android.view.ViewGroup;

import com.draralio.tech.app.adapter.viewholder.AnswerInnerViewHolder;
import com.draralio.tech.common.entity.QuestionEntity;

public interface AnswerListener {

    void onPlay(ViewGroup root, ViewGroup group, QuestionEntity.Answer answer);

    void onPraise(boolean praise, QuestionEntity.Answer answer, AnswerInnerViewHolder holder);

    void onComment(QuestionEntity.Answer answer);

}
