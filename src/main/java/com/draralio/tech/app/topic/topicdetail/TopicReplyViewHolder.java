/*
 * Fills one recycler row with a topic reply: the author header, a review or featured mark, like
 * and reply counts, an optional video with upload progress, an optional photo grid, a
 * related-topic link and a delete button. The outer ItemViewHolder inflates each row from one
 * layout, and onBindViewHolder fills it by calling its init helpers in a fixed order. Listeners
 * and the source and referrer strings are set on the outer instance and shared by every row it
 * binds, so they should be set before binding. Like and delete taps go to the listener interfaces
 * with the row and the position it had when bound. The inner holder also gives player and
 * reporting code the reply's video and report data.
 */
package com.draralio.tech.app.topic.topicdetail;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.entity.question.TopicPhotoListEntity;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.entity.question.TopicVideoEntity;
import com.draralio.tech.app.topic.Constant;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.app.widget.CircleBackgroundSpan;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.CommonViewHolderProperty;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.Map;

/**
 * Holds the listeners and settings for one list. Each bind reads them afresh, so changing one
 * affects rows bound after the change.
 */
public class TopicReplyViewHolder extends ItemViewHolder<TopicReplyEntity, TopicReplyViewHolder.InnerViewHolder> {
    private DeleteReplyListener deleteReplyListener;
    private CommentLikeListener commentLikeListener;
    private TopicVideoReplyView.PlayListener mPlayerListener;
    private TopicPhotoReplyView.OnItemEmptyClickListener onItemEmptyClickListener;
    /**
     * Only an exact match with TYPE_FROM_TOPIC_DETAIL hides the related-topic line; null or any
     * other value shows it.
     */
    private String from; //来源
    /**
     * Passed to the video and photo views on every bind that shows that media.
     */
    private String mReferPage;

    /**
     * These hold fully qualified class names, so setFrom must get the same getName() string for
     * TextUtils.equals to match.
     */
    public final static String TYPE_FROM_TOPIC_DETAIL = TopicDetailActivity.class.getName();
    public final static String TYPE_FROM_PERSONAL_HOME_PAGE = TopicPersonalHomePageActivity.class.getName();

    public void setReferPage(String referPage) {
        mReferPage = referPage;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new InnerViewHolder(inflater.inflate(R.layout.item_userprofile_reply_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, final int position, final TopicReplyEntity item) {
        // Stored on the holder because initRelateLayout, the relate click handler and the report
        // and player getters all read the reply from here later.
        holder.item = item;
        holder.itemView.setTag(item);
        if (TextUtils.isEmpty(item.getDescription())) {
            holder.mDesc.setVisibility(View.GONE);
        } else {
            holder.mDesc.setVisibility(View.VISIBLE);
            holder.mDesc.setText(item.getDescription());
        }
        initCpInfo(holder, item);
        initMark(holder, item);
        initPraise(holder, item, position);
        // Rows are recycled, so all three media sections are hidden first. Otherwise a row that
        // last showed a video would keep it when bound to a text-only reply.
        holder.mPhotoReplyView.setVisibility(View.GONE);
        holder.mProgressLayout.setVisibility(View.GONE);
        holder.mVideoReplyView.setVisibility(View.GONE);
        if (item.getVideo_info() != null) {
            holder.mVideoReplyView.setReferPage(mReferPage);
            holder.mVideoReplyView.setPlayListener(mPlayerListener);
            // Copies the reply's id, reply id and status into the shared video entity, so the
            // video view sees them without needing the parent reply.
            item.getVideo_info().setId(item.getId());
            item.getVideo_info().setReply_id(item.getReply_id());
            item.getVideo_info().setStatus(item.getStatus());
            holder.mVideoReplyView.setData(item.getVideo_info(), position);
            initPublishProgress(holder, item.getVideo_info());
        }

        if (item.getPhotos() != null && item.getPhotos().size() > 0) {
            holder.mPhotoReplyView.setReferPage(mReferPage);
            holder.mPhotoReplyView.setViewHolder(holder);
            holder.mPhotoReplyView.setOnItemEmptyClickListener(onItemEmptyClickListener);
            TopicPhotoListEntity entity = new TopicPhotoListEntity();
            entity.setId(item.getId());
            // The photo entity gets an empty reply id, while the video path copies the real one.
            entity.setReply_id("");
            entity.setPhotos(item.getPhotos());
            holder.mPhotoReplyView.setData(entity, position);
            // Runs after the video branch, so a reply with both video and photos hides any upload
            // progress the video branch showed.
            holder.mProgressLayout.setVisibility(View.GONE);
        }
        initRelateLayout(holder);
        initDeleteButton(holder, item, position);

        // Sets a content description of the form "replyId:id", for example "r7:42". Any exception
        // is only logged under the tag autoTest, so binding still finishes.
        try {
            holder.mReplyTopicCell.setContentDescription(item.getReply_id() + ":" + item.getId());
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }
    }

    private void initPublishProgress(InnerViewHolder holder, TopicVideoEntity entity) {
        // The percent text is the bare number, so progress 37 shows as "37" with no sign. When
        // nothing is publishing, both the bar and the text reset to 0 for the recycled row.
        if (entity.isPubishing()) {
            holder.mProgressLayout.setVisibility(View.VISIBLE);
            holder.mProgress.setProgress(entity.getProgress());
            holder.mTvPercent.setText(entity.getProgress() + "");
        } else {
            holder.mProgressLayout.setVisibility(View.GONE);
            holder.mProgress.setProgress(0);
            holder.mTvPercent.setText(0 + "");
        }
    }

    /**
     * Delete is visible only to a signed-in user whose userhash equals the reply's cp_id, and only
     * when reply_id is non-empty. The click listener is attached even when the button is hidden,
     * and it passes the position captured at bind time.
     */
    private void initDeleteButton(final InnerViewHolder holder, TopicReplyEntity item, final int position) {
        UserEntity userEntity = User.getInstance().getUser();
        if (userEntity == null) {
            holder.mDelete.setVisibility(View.GONE);
        } else if (item.getCp_info() != null && TextUtils.equals(userEntity.getUserhash(), item.getCp_info().getCp_id())
                && !TextUtils.isEmpty(item.getReply_id())) {
            holder.mDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mDelete.setVisibility(View.GONE);
        }
        holder.mDelete.setOnClickListener(v -> {
            if (deleteReplyListener != null) {
                deleteReplyListener.deleteReply(holder, position);
            }
        });
    }

    /**
     * Order of precedence: a non-empty mark is shown as is. Otherwise status "2" shows the
     * failed-review text, status "0" shows the in-review text, and any other status leaves the
     * mark blank. The exact mark 精选 gets its own color, and every other mark uses the default.
     */
    private void initMark(InnerViewHolder holder, TopicReplyEntity item) {
        if (!TextUtils.isEmpty(item.getMark())) {
            holder.mMark.setText(item.getMark());
            if (TextUtils.equals(item.getMark(), "精选")) {
                holder.mMark.setTextColor(0xffffc749);
            } else {
                holder.mMark.setTextColor(0xff5698f5);
            }
        } else if (TextUtils.equals(item.getStatus(), "2")) {
            holder.mMark.setTextColor(0xfff0001d);
            holder.mMark.setText(holder.itemView.getContext().getString(R.string.topic_check_fail));
        } else {
            holder.mMark.setTextColor(0xff5698f5);
            if (TextUtils.equals(item.getStatus(), "0")) {
                holder.mMark.setText(holder.itemView.getContext().getString(R.string.topic_checking));
            } else {
                holder.mMark.setText("");
            }
        }
    }

    private void initCpInfo(InnerViewHolder holder, final TopicReplyEntity item) {
        if (item.getCp_info() != null) {
            ImageLoader.loadCpRoundWithBorder(holder.mHeader, item.getCp_info().getCp_head(),
                    1, 0xffdddddd, true);
            holder.mName.setText(item.getCp_info().getCp_name());
        }
        // A null or empty reply time is shown as empty text, so the recycled row shows nothing
        // instead of a stale time.
        holder.mTime.setText(TextUtils.isEmpty(item.getReply_time()) ? "" : item.getReply_time());
        // PGC authors open the cp detail page; every other type opens the topic personal home
        // page. A tap does nothing when cp info is missing.
        holder.mLayoutCpInfo.setOnClickListener(v -> {
            if (item.getCp_info() == null) {
                return;
            }
            if (TextUtils.equals(Constant.TYPE_PGC, item.getCp_info().getCp_type())) {
                CpDetailActivity.start(holder.itemView.getContext(), item.getCp_info());
            } else {
                TopicPersonalHomePageActivity.start(holder.itemView.getContext(), item.getCp_info().getCp_id());
            }
        });
    }

    /**
     * is_like must be exactly "1" to show the liked icon and color. Any other value, including
     * null, shows the unliked state.
     */
    private void initPraise(final InnerViewHolder holder, TopicReplyEntity item, final int position) {
        if (TextUtils.equals("1", item.getIs_like())) {
            holder.mIvpraise.setImageResource(R.drawable.ic_liked);
            holder.mTvPraiseNum.setTextColor(0xff338efc);
        } else {
            holder.mIvpraise.setImageResource(R.drawable.ic_media_item_like);
            holder.mTvPraiseNum.setTextColor(0xff666666);
        }
        // A like count that is null, empty or the string "0" is shown as blank text, not as zero.
        // A reply count in the same state hides its view entirely.
        if (!TextUtils.isEmpty(item.getLike_num()) && !TextUtils.equals(item.getLike_num(), "0")) {
            holder.mTvPraiseNum.setText(item.getLike_num());
        } else {
            holder.mTvPraiseNum.setText("");
        }
        if (!TextUtils.isEmpty(item.getReply_num()) && !TextUtils.equals(item.getReply_num(), "0")) {
            holder.mTvCommentNum.setVisibility(View.VISIBLE);
            holder.mTvCommentNum.setText(item.getReply_num());
        } else {
            holder.mTvCommentNum.setVisibility(View.GONE);
            holder.mTvCommentNum.setText("");
        }
        // The tap only forwards to the listener, and no view state changes here. The listener must
        // update the icon and count itself through the public mIvpraise and mTvPraiseNum.
        holder.mIvpraise.setOnClickListener(v -> {
            if (commentLikeListener != null) commentLikeListener.doLike(holder, position);
        });
    }

    /**
     * Shows only the first related topic, and only when it has both an id and a title. For the
     * title "Cats" the text becomes "#   Cats" (length 8), with the circle background on [0,1) and
     * bold on [1,8).
     */
    private void initRelateLayout(final InnerViewHolder holder) {
        if (TextUtils.equals(from, TYPE_FROM_TOPIC_DETAIL)) {
            holder.mRelate.setVisibility(View.GONE);
        } else {
            holder.mRelate.setVisibility(View.VISIBLE);
            if (holder.item.getRelate_topic() != null && holder.item.getRelate_topic().size() > 0
                    && !TextUtils.isEmpty(holder.item.getRelate_topic().get(0).getId())
                    && !TextUtils.isEmpty(holder.item.getRelate_topic().get(0).getTitle())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append("#");
                CircleBackgroundSpan span = new CircleBackgroundSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.negative_feedback_item_color),
                        ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                span.setCircleRadius(FSScreen.dip2px(8));
                // The circle span covers only the "#" just appended, so it is set before the
                // spacer and title are added.
                ssb.setSpan(span, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append("   ");
                ssb.append(holder.item.getRelate_topic().get(0).getTitle());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mRelate.setText(ssb);
                holder.mRelate.setVisibility(View.VISIBLE);
                holder.mRelate.setOnClickListener(v -> {
                    // Reads holder.item when tapped, not when bound. A status other than "1" shows
                    // the deleted toast. Status "1" opens TopicDetailActivity with the bound
                    // reply's id.
                    if (!TextUtils.equals(holder.item.getRelate_topic().get(0).getStatus(), "1")) {
                        ToastUtil.show(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.topic_deleted));
                    } else {
                        TopicDetailActivity.start(holder.itemView.getContext(), holder.item.getId());
                    }
                });
            } else {
                holder.mRelate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read by initRelateLayout on each bind. Rows already on screen keep their old relate
     * visibility until they are bound again.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Handed to the video view of every row bound with a video.
     */
    public void setPlayListener(TopicVideoReplyView.PlayListener listener) {
        this.mPlayerListener = listener;
    }

    public void setDeleteReplyListener(DeleteReplyListener listener) {
        this.deleteReplyListener = listener;
    }

    public void setCommentLikeListener(CommentLikeListener commentLikeListener) {
        this.commentLikeListener = commentLikeListener;
    }

    /**
     * Receives the row and its bind-time position. The adapter may have moved it since, so
     * implementations should not trust the position blindly.
     */
    public interface CommentLikeListener {
        void doLike(InnerViewHolder holder, int position);
    }

    /**
     * Called only from the delete button's click, with the row and the position captured when it
     * was bound.
     */
    public interface DeleteReplyListener {
        void deleteReply(InnerViewHolder holder, int position);
    }

    /**
     * Passed on to the photo view each time a row with photos is bound.
     */
    public void setOnItemEmptyClickListener(TopicPhotoReplyView.OnItemEmptyClickListener listener) {
        this.onItemEmptyClickListener = listener;
    }

    /**
     * A non-static inner class, so each holder is tied to the outer instance that created it.
     * Besides caching views, it serves as the player target and the report source for its row.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements PlayerInnerViewHolder, CommonViewHolderProperty {
        private TopicVideoReplyView mVideoReplyView;
        private TopicPhotoReplyView mPhotoReplyView;

        private ImageView mHeader;
        private TextView mName;
        private TextView mTime;
        private TextView mMark;
        private TextView mDesc;
        public ImageView mIvpraise;
        public TextView mTvPraiseNum;
        private TextView mTvCommentNum;
        private TextView mRelate;
        private RelativeLayout mLayoutCpInfo;
        public ProgressBar mProgress;
        public TextView mTvPercent;
        public LinearLayout mProgressLayout;
        public LinearLayout mReplyTopicCell;
        private TextView mDelete;

        /**
         * Null until the first bind. The player and report getters below dereference it directly.
         */
        public TopicReplyEntity item;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mReplyTopicCell = itemView.findViewById(R.id.reply_topic_cell);
            mHeader = (ImageView) itemView.findViewById(R.id.cp_header);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
            mMark = (TextView) itemView.findViewById(R.id.tv_mark);
            mDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mIvpraise = (ImageView) itemView.findViewById(R.id.iv_praise);
            mDelete = itemView.findViewById(R.id.tv_delete);
            mTvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            mTvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            mRelate = (TextView) itemView.findViewById(R.id.tv_relate);
            mProgress = (ProgressBar) itemView.findViewById(R.id.progress);
            mTvPercent = (TextView) itemView.findViewById(R.id.tv_percent);
            mLayoutCpInfo = (RelativeLayout) itemView.findViewById(R.id.rl_cp_info);
            mProgressLayout = (LinearLayout) itemView.findViewById(R.id.ll_progress);
            mVideoReplyView = (TopicVideoReplyView) itemView.findViewById(R.id.videoview);
            mPhotoReplyView = (TopicPhotoReplyView) itemView.findViewById(R.id.photoview);
        }

        @Override
        public MediaEntity getMediaEntity() {
            // A reply with no video gives null. A video URL gives the reply id plus that URL.
            // Failing that, a video id gives that id with an empty URL. If both are empty, an
            // empty MediaEntity is returned.
            if (item.getVideo_info() == null) return null;
            MediaEntity mediaEntity = new MediaEntity();
            if (!TextUtils.isEmpty(item.getVideo_info().getVideo_url())) {
                mediaEntity.setId(item.getId());
                mediaEntity.setVideo_url(item.getVideo_info().getVideo_url());
            } else if (!TextUtils.isEmpty(item.getVideo_info().getVideo_id())) {
                mediaEntity.setId(item.getVideo_info().getVideo_id());
                mediaEntity.setVideo_url("");
            }
            return mediaEntity;
        }

        @Override
        public ViewGroup getPlayerLayout() {
            // Both layout getters delegate to the video view, which exists in every row even when
            // hidden.
            return mVideoReplyView.getPlayerLayout();
        }

        @Override
        public ViewGroup getStillLayout() {
            return mVideoReplyView.getStillLayout();
        }

        @Override
        public String getReportId() {
            // Reports are keyed by reply_id, the same value the delete button requires to be
            // non-empty.
            return item.getReply_id();
        }

        @Override
        public ReportUtil.EVENT getEvent() {
            return ReportUtil.EVENT.COMMUNITY_CONTENT_SHOW;
        }

        @Override
        public Map<String, String> getReportParam() {
            // Returns null, so no extra parameters go with the COMMUNITY_CONTENT_SHOW event.
            return null;
        }
    }
}
