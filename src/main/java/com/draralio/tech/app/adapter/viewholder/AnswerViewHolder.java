/*
 * Builds and binds answer rows. Each row has the author, the video title, a 16:9 video area, and
 * like, dislike and comment actions. onCreateViewHolder inflates the row, fills the fields of
 * AnswerInnerViewHolder, sizes the video area from the parent's width and attaches one click
 * listener. That listener routes clicks by view id to an AnswerListener supplied through
 * setAnswerListener. onBindViewHolder fills text, icons and colours from the answer, then resets
 * the player area to show only the still image.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.listener.AnswerListener;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.provider.net.report.ReportUtil;

public class AnswerViewHolder extends ItemViewHolder<QuestionEntity.Answer, AnswerInnerViewHolder> {

    /**
     * Optional, and read at click time, so a listener set after the rows exist still receives
     * their clicks; while it is null, clicks do nothing.
     */
    private AnswerListener mAnswerListener;

    @Override
    public AnswerInnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_answer_detail, parent, false);
        final AnswerInnerViewHolder viewHolder = new AnswerInnerViewHolder(view);
        viewHolder.userAvatar = view.findViewById(R.id.avatar);
        viewHolder.userName = view.findViewById(R.id.nickname);
        viewHolder.videoName = view.findViewById(R.id.video_name);
        viewHolder.layoutVideo = view.findViewById(R.id.layout_video);
        viewHolder.layoutStill = view.findViewById(R.id.layout_still);
        viewHolder.ivStill = view.findViewById(R.id.iv_still);
        viewHolder.layoutPlayer = view.findViewById(R.id.layout_player);
        viewHolder.layoutAction = view.findViewById(R.id.layout_action);
        viewHolder.layoutPraise = view.findViewById(R.id.layout_praise);
        viewHolder.ivPraise = view.findViewById(R.id.iv_praise);
        viewHolder.tvPraise = view.findViewById(R.id.tv_praise);
        viewHolder.layoutDispraise = view.findViewById(R.id.layout_dispraise);
        viewHolder.tvPraisePlus = view.findViewById(R.id.tv_praise_plus);
        viewHolder.ivDispraise = view.findViewById(R.id.iv_dispraise);
        viewHolder.tvDispraise = view.findViewById(R.id.tv_dispraise);
        viewHolder.tvDispraisePlus = view.findViewById(R.id.tv_dispraise_plus);
        viewHolder.layoutComment = view.findViewById(R.id.layout_comment);
        viewHolder.ivComment = view.findViewById(R.id.iv_comment);
        viewHolder.tvComment = view.findViewById(R.id.tv_comment);

        // Casts to LinearLayout.LayoutParams, so layout_video's parent in item_answer_detail must
        // be a LinearLayout; any other parent throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layoutVideo.getLayoutParams();
        int marginOffset = viewHolder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.common_margin);
        // Width is the parent's width minus a common margin on each side, and height is 9/16 of
        // that width with integer division. For example, 1080 - 2*30 = 1020 wide gives 1020*9/16 =
        // 573 high.
        params.width = parent.getWidth() - marginOffset*2;
        params.height = params.width*9/16;
        viewHolder.layoutVideo.setLayoutParams(params);
        initListener(viewHolder);

        return viewHolder;
    }

    /**
     * One listener instance serves all four clickable areas of this holder and tells them apart by
     * view id in onClick.
     */
    private void initListener(final AnswerInnerViewHolder viewHolder) {
        OnClickListener onClickListener = new OnClickListener(viewHolder);
        viewHolder.layoutVideo.setOnClickListener(onClickListener);
        viewHolder.layoutPraise.setOnClickListener(onClickListener);
        viewHolder.layoutDispraise.setOnClickListener(onClickListener);
        viewHolder.layoutComment.setOnClickListener(onClickListener);
    }

    class OnClickListener implements View.OnClickListener{

        private AnswerInnerViewHolder holder;

        OnClickListener(AnswerInnerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Returns before the switch, so no listener call and no report happen without an
            // AnswerListener.
            if (mAnswerListener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.layout_video:
                    // Passes the player container and the still layout along with the answer, so
                    // the listener can put a player into this row.
                    mAnswerListener.onPlay(holder.layoutPlayer, holder.layoutStill, holder.entity);
                    break;
                case R.id.layout_praise:
                    // The same onPraise call handles like (true) and dislike (false), and receives
                    // the holder so it can update this row's counts and icons.
                    mAnswerListener.onPraise(true, holder.entity, holder);
                    break;
                case R.id.layout_dispraise:
                    mAnswerListener.onPraise(false, holder.entity, holder);
                    break;
                case R.id.layout_comment:
                    mAnswerListener.onComment(holder.entity);
                    // Comment clicks are also reported as an ANSWER_COMM action, with the page
                    // from the parent class, the answer's video id and two empty strings.
                    ReportUtil.instance().reportAction(ReportUtil.CommentAction.ANSWER_COMM.getName(),
                            mPage, holder.entity.getVideo_id(), "", "");
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(AnswerInnerViewHolder holder, int position, QuestionEntity.Answer entity) {
        // A null answer returns early, and the holder keeps whatever it showed before.
        if (entity == null) {
            return;
        }

        holder.entity = entity;
        // Tags the row view with its answer, so code that has only the view can reach the data.
        holder.itemView.setTag(entity);

        ImageLoader.loadCpRound(holder.userAvatar, entity.getAvatar());
        if(!TextUtils.isEmpty(entity.getNickname())){
            holder.userName.setVisibility(View.VISIBLE);
            // Joins the nickname, three spaces and the question_who_answer string; with an empty
            // nickname the whole name line is hidden.
            String name = entity.getNickname() + "   " + holder.itemView.getContext().getResources().getString(R.string.question_who_answer);
            holder.userName.setText(name);
        }else{
            holder.userName.setVisibility(View.GONE);
        }
        holder.videoName.setText(entity.getVideo_name());

        ImageLoader.load(holder.ivStill, entity.getStill());

        // DataUtil.answer formats the count, and the boolean picks the like (true) or dislike
        // (false) form.
        holder.tvPraise.setText(DataUtil.answer(holder.itemView.getContext(), entity.getLike_count(), true));
        holder.tvDispraise.setText(DataUtil.answer(holder.itemView.getContext(), entity.getDislike_count(), false));

        // Pink marks whichever of like or dislike the user has chosen; the other stays at the
        // normal colour.
        int pink = holder.itemView.getResources().getColor(R.color.color_pink);
        int normal = holder.itemView.getResources().getColor(R.color.item_color_normal);
        holder.tvPraise.setTextColor(entity.isPraised() ? pink : normal);
        holder.tvDispraise.setTextColor(entity.isDisPraised() ? pink : normal);
        holder.ivPraise.setImageResource(entity.isPraised() ? R.drawable.ic_praised : R.drawable.ic_praise);
        holder.ivDispraise.setImageResource(entity.isDisPraised() ? R.drawable.ic_dispraised : R.drawable.ic_dispraise);

        // A positive comment count fills the n_comment format; zero or less shows the plain
        // comment label.
        if(entity.getComment_count() > 0){
            holder.tvComment.setText(String.format(holder.itemView.getContext().getString(R.string.n_comment), entity.getComment_count()));
        }else{
            holder.tvComment.setText(R.string.comment);
        }

        // Resets the player area on every bind: still visible, player hidden and emptied, so a
        // reused row shows no player left from a previous answer.
        holder.layoutStill.setVisibility(View.VISIBLE);
        holder.layoutPlayer.setVisibility(View.INVISIBLE);
        holder.layoutPlayer.removeAllViews();
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.mAnswerListener = answerListener;
    }
}
