/*
 * Toggles a like or a dislike on an answer through QuestionRest and, on success, updates the
 * answer entity and the holder's views. Each entry point refuses with a centered toast while the
 * opposite state is set. After a successful response setLikes stores the flipped state, and the
 * matching view method reads it back through isPraised or isDisPraised to recount both sides, swap
 * icons and colors, and play a 300 ms pop animation when the state was turned on. Failed requests
 * only show an error toast and leave the entity untouched.
 */
package com.draralio.tech.app.widget.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.AnswerInnerViewHolder;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.net.subscriber.NSubscriber;

//回答点赞
public class QuestionPraiseModel {
    private final Context mContext;
    private final View rootView;

    public QuestionPraiseModel(View view) {
        this.rootView = view;
        // The root view's context is used for every toast, string and color lookup.
        this.mContext = rootView.getContext();
    }

    public void praiseAnswer(QuestionEntity.Answer entity, AnswerInnerViewHolder holder) {
        // Answers without an id are ignored, since the request is keyed on it.
        if (entity == null || TextUtils.isEmpty(entity.getAnswer_id())) {
            return;
        }
        // A disliked answer gets no like request; a toast is shown instead.
        if (entity.isDisPraised()) {
            ToastUtil.showCenter(mContext, R.string.has_dispraised);
            return;
        }

        // The second argument is "1" when the answer is already liked and "0" otherwise, so it
        // reports the state before this tap.
        QuestionRest.instance().likeAnswer(entity.getAnswer_id(), entity.isPraised() ? "1" : "0", new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenter(mContext, mContext.getString(R.string.net_error_hint));
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                // The entity changes only after a successful response, so a failed request leaves
                // counts and icons as they were.
                if (!baseEntity.isOk()) {
                    ToastUtil.showCenter(mContext, mContext.getString(R.string.net_error_hint));
                } else {
                    // Flips the stored state: a liked answer gets 0, any other gets 1, and
                    // praiseView then reads the flipped state.
                    if (entity.isPraised()) {
                        entity.setLikes(0);
                    } else {
                        entity.setLikes(1);
                    }
                    praiseView(entity, holder);
                }
            }
        });

    }

    /**
     * Resets the animated views, returns the dislike side to its normal icon and color, then
     * recounts the like side from the flipped state.
     */
    private void praiseView(QuestionEntity.Answer entity, AnswerInnerViewHolder holder) {
        holder.ivPraise.setScaleX(1.0f);
        holder.tvPraisePlus.setScaleY(0.0f);
        holder.ivDispraise.setScaleX(1.0f);
        holder.tvDispraisePlus.setScaleY(0.0f);
        holder.ivDispraise.setImageResource(R.drawable.ic_dispraise);
        long disLikeCount = entity.getDislikeCount();
        // The dislike count drops by one only if the entity still reads as disliked; it is written
        // back either way.
        if (entity.isDisPraised()) {
            disLikeCount -= 1;
        }
        entity.setDislike_count(String.valueOf(disLikeCount));
        holder.tvDispraise.setTextColor(mContext.getResources().getColor(R.color.item_color_normal));
        holder.tvDispraise.setText(DataUtil.answer(holder.itemView.getContext(), String.valueOf(disLikeCount), false));
        holder.ivPraise.setImageResource(entity.isPraised() ? R.drawable.ic_praised : R.drawable.ic_praise);
        // Worked example: 12 likes, not liked before the tap; after setLikes(1) the entity reads
        // as liked, so the count becomes 13 in the liked icon and color, and tapping again takes
        // it back to 12.
        long likeCount = entity.getLikeCount();
        if (entity.isPraised()) {
            likeCount += 1;
        } else {
            likeCount -= 1;
        }
        // Writing the count back lets later toggles and rebinds start from the updated value.
        entity.setLike_count(String.valueOf(likeCount));
        holder.tvPraise.setText(DataUtil.answer(holder.itemView.getContext(), String.valueOf(likeCount), true));
        holder.tvPraise.setTextColor(entity.isPraised() ?
                mContext.getResources().getColor(R.color.color_pink)
                : mContext.getResources().getColor(R.color.item_color_normal));

        // The pop animation runs only when a like was added, not when one was removed.
        if (entity.isPraised()) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The plus label and the like icon both grow from zero to full size together, at a
            // constant rate over 300 ms.
            ObjectAnimator tvX = ObjectAnimator.ofFloat(holder.tvPraisePlus, "scaleX", 0.0f, 1.0f);
            ObjectAnimator tvY = ObjectAnimator.ofFloat(holder.tvPraisePlus, "scaleY", 0.0f, 1.0f);
            ObjectAnimator ivX = ObjectAnimator.ofFloat(holder.ivPraise, "scaleX", 0.0f, 1.0f);
            ObjectAnimator ivY = ObjectAnimator.ofFloat(holder.ivPraise, "scaleY", 0.0f, 1.0f);
            animatorSet.playTogether(tvX, tvY, ivX, ivY);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The like icon is disabled while animating, so it takes no taps until the
                    // animation ends.
                    holder.ivPraise.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    holder.ivPraise.setEnabled(true);
                    // The plus label shrinks back to nothing so it is visible only during the
                    // animation.
                    holder.tvPraisePlus.setScaleX(0.0f);
                    holder.tvPraisePlus.setScaleY(0.0f);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Mirror of praiseAnswer for dislikes: ignored without an id, refused with a toast while
     * liked.
     */
    public void disPraiseAnswer(QuestionEntity.Answer entity, AnswerInnerViewHolder holder) {
        if (entity == null || TextUtils.isEmpty(entity.getAnswer_id())) {
            return;
        }

        if (entity.isPraised()) {
            ToastUtil.showCenter(mContext, R.string.has_praised);
            return;
        }

        // "1" is sent when the answer is already disliked and "0" otherwise.
        QuestionRest.instance().disLikeAnswer(entity.getAnswer_id(), entity.isDisPraised() ? "1" : "0", new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable e) {
                // Unlike the like path, errors here go through ToastUtil.show, which shows nothing
                // unless the context is an Activity that is not finishing.
                ToastUtil.show(mContext, mContext.getString(R.string.net_error_hint));
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                if (!baseEntity.isOk()) {
                    ToastUtil.show(mContext, mContext.getString(R.string.net_error_hint));
                } else {
                    // A disliked answer gets 0, any other gets -1; disPraiseView then reads the
                    // new state.
                    if (entity.isDisPraised()) {
                        entity.setLikes(0);
                    } else {
                        entity.setLikes(-1);
                    }
                    disPraiseView(entity, holder);
                }
            }
        });
    }

    /**
     * Mirror of praiseView: the like side returns to its normal icon and color, its count dropping
     * by one only if the entity still reads as liked, and the dislike side is recounted from the
     * new state.
     */
    private void disPraiseView(QuestionEntity.Answer entity, AnswerInnerViewHolder holder) {
        holder.ivPraise.setScaleX(1.0f);
        holder.tvPraisePlus.setScaleY(0.0f);
        holder.tvDispraisePlus.setScaleX(1.0f);
        holder.tvDispraisePlus.setScaleY(0.0f);
        holder.ivPraise.setImageResource(R.drawable.ic_praise);

        long likeCount = entity.getLikeCount();
        if (entity.isPraised()) {
            likeCount -= 1;
        }
        entity.setLike_count(String.valueOf(likeCount));
        holder.tvPraise.setText(DataUtil.answer(holder.itemView.getContext(), String.valueOf(likeCount), true));
        holder.tvPraise.setTextColor(mContext.getResources().getColor(R.color.item_color_normal));
        holder.ivDispraise.setImageResource(entity.isDisPraised() ? R.drawable.ic_dispraised : R.drawable.ic_dispraise);
        long disLikeCount = entity.getDislikeCount();
        // Worked example: 4 dislikes and newly disliked gives 5; removing a dislike from 5 gives
        // 4.
        if (entity.isDisPraised()) {
            disLikeCount += 1;
        } else {
            disLikeCount -= 1;
        }
        entity.setDislike_count(String.valueOf(disLikeCount));
        holder.tvDispraise.setText(DataUtil.answer(holder.itemView.getContext(), String.valueOf(disLikeCount), false));
        holder.tvDispraise.setTextColor(entity.isDisPraised() ?
                mContext.getResources().getColor(R.color.color_pink) :
                mContext.getResources().getColor(R.color.item_color_normal));

        // The pop animation on the dislike icon and its plus label runs only when a dislike was
        // added, with the icon disabled until it ends.
        if (entity.isDisPraised()) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator tvX = ObjectAnimator.ofFloat(holder.tvDispraisePlus, "scaleX", 0.0f, 1.0f);
            ObjectAnimator tvY = ObjectAnimator.ofFloat(holder.tvDispraisePlus, "scaleY", 0.0f, 1.0f);
            ObjectAnimator ivX = ObjectAnimator.ofFloat(holder.ivDispraise, "scaleX", 0.0f, 1.0f);
            ObjectAnimator ivY = ObjectAnimator.ofFloat(holder.ivDispraise, "scaleY", 0.0f, 1.0f);
            animatorSet.playTogether(tvX, tvY, ivX, ivY);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    holder.ivDispraise.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    holder.ivDispraise.setEnabled(true);
                    holder.tvDispraisePlus.setScaleX(0.0f);
                    holder.tvDispraisePlus.setScaleY(0.0f);
                }
            });
            animatorSet.start();
        }
    }

}
