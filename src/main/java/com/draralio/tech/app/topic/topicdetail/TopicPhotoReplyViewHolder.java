/*
 * Binds each photo of one reply to a grid cell: it sizes the cell, loads the image and opens a
 * full-screen pager on tap. The constructor keeps the reply's own list in mList and builds pager
 * entries only from photos that have a URL. onBindViewHolder gives a lone photo an aspect-ratio
 * size between MIN_LENGTH and MAX_LENGTH; otherwise each cell is a third of the screen width less
 * 23dp side margins. The computed size is cached on the entity. URL-less entries, such as the
 * placeholder the owning view inserts for four photos, are hidden, and a tap on the placeholder
 * cell is forwarded to the photos container given by setLayoutPhotos. Photo taps start
 * PagerActivity and report a click event using values from the setters.
 */
package com.draralio.tech.app.topic.topicdetail;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.PagerActivity;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.app.entity.question.TopicPhotoEntity;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopicPhotoReplyViewHolder extends ItemViewHolder<TopicPhotoEntity, TopicPhotoReplyViewHolder.InnerViewHolder> {
    private String topicId;
    private String replyId;
    private String mReferPage;
    private int mPositionInParent;
    private ArrayList<TopicPhotoEntity> mList;
    /**
     * Static, so it is computed once when the class is first used: the longest side allowed for a
     * lone photo, in pixels.
     */
    private static int MAX_LENGTH = FSScreen.dip2px(238);
    /**
     * Width of one of three cells after 23dp margins on each side; if dip2px(23) is 69 on a 1080px
     * screen, (1080 - 138) / 3 = 314.
     */
    private static int MIN_LENGTH = (FSScreen.getScreenWidth(BaseApp.get()) - FSScreen.dip2px(23) * 2) / 3;
    /**
     * Holds only photos with a URL, so the placeholder is excluded; its size, not mList's, picks
     * the four-photo case in the click handlers.
     */
    private ArrayList<PagerActivity.PhotoEntity> photoEntities;
    private LinearLayout mLayoutPhotos;

    public TopicPhotoReplyViewHolder(ArrayList<TopicPhotoEntity> photos,String topicId, String replyId) {
        mList = photos;
        if (photoEntities == null) {
            photoEntities = new ArrayList<>();
        }
        photoEntities.clear();
        // URL-less photos are skipped, so pager indices count only photos that have a URL.
        for (TopicPhotoEntity item : photos) {
            if (!TextUtils.isEmpty(item.getUrl())) {
                photoEntities.add(new PagerActivity.PhotoEntity(item.getUrl(), item.getWidth(), item.getHeight()));
            }
        }
        this.topicId = topicId;
        this.replyId = replyId;
    }

    public void setPositionInParent(int positionInParent) {
        mPositionInParent = positionInParent;
    }

    public void setReferPage(String referPage) {
        mReferPage = referPage;
    }

    public void setLayoutPhotos(LinearLayout layoutPhotos) {
        mLayoutPhotos = layoutPhotos;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new InnerViewHolder(inflater.inflate(R.layout.item_topic_reply_photo, null));
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position, TopicPhotoEntity item) {
        holder.item = item;
        // The computed size is cached on the entity; needCaculate tells whether it must be computed again
        ViewGroup.LayoutParams layoutParams = holder.mPhoto.getLayoutParams();
        // The cast requires the photo's parent in item_topic_reply_photo to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParamsWrap = (RelativeLayout.LayoutParams) layoutParams;
        if (!item.isNeedCaculate()) {
            layoutParamsWrap.width = Integer.parseInt(item.getOutWidth());
            layoutParamsWrap.height = Integer.parseInt(item.getOutHeight());
        } else {
            // Matches the single-column layout the owning view picks for one photo.
            if (mList.size() == 1) {
                int w = 0;
                int h = 0;
                if (!item.isWHIllegal()) {
                    w = Integer.parseInt(item.getWidth());
                    h = Integer.parseInt(item.getHeight());
                } else {
                    // inJustDecodeBounds reads only the image header from the URL taken as a local
                    // file path; if decoding fails, outWidth and outHeight are -1 and the square
                    // fallback below applies.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(item.getUrl(), options);
                        w = options.outWidth;
                        h = options.outHeight;
                        item.setWidth(String.valueOf(w));
                        item.setHeight(String.valueOf(h));
                    }
                }
                // If the size is unusable, the photo falls back to one square grid cell.
                if (h <= 0 || w <= 0) {
                    w = MIN_LENGTH;
                    h = MIN_LENGTH;
                }
                int newW, newH;
                // The longer side is capped at MAX_LENGTH and the other is scaled with integer
                // division. E.g. with MAX 714 and MIN 314: 1000x500 gives 714x357, and 300x1200
                // gives 178x714, whose width is then raised to 314.
                if (w > h) {
                    newW = Math.min(MAX_LENGTH, w);
                    newH = h * newW / w;
                } else {
                    newH = Math.min(MAX_LENGTH, h);
                    newW = w * newH / h;
                }
                if (newW < MIN_LENGTH) newW = MIN_LENGTH;
                if (newH < MIN_LENGTH) newH = MIN_LENGTH;
                // Both sides are at least MIN_LENGTH here, so this returns only if MIN_LENGTH is
                // not positive; the return skips caching, loading and the listeners.
                if (newW <= 0 || newH <= 0) {
                    return;
                }
                layoutParamsWrap.width = newW;
                layoutParamsWrap.height = newH;
            } else {
                // The decoded size is stored on the entity, but the cell below is a fixed square
                // regardless.
                if (item.isWHIllegal() && !TextUtils.isEmpty(item.getUrl())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(item.getUrl(), options);
                    item.setWidth(String.valueOf(options.outWidth));
                    item.setHeight(String.valueOf(options.outHeight));
                }
                layoutParamsWrap.width = (FSScreen.getScreenWidth(holder.itemView.getContext()) - FSScreen.dip2px(23) * 2) / 3;
                layoutParamsWrap.height = (FSScreen.getScreenWidth(holder.itemView.getContext()) - FSScreen.dip2px(23) * 2) / 3;
            }
            // Cached as strings so the next bind of this entity parses them instead of decoding or
            // scaling again.
            holder.item.setOutWidth(String.valueOf(layoutParamsWrap.width));
            holder.item.setOutHeight(String.valueOf(layoutParamsWrap.height));
            holder.item.setNeedCaculate(false);
        }
        holder.mPhoto.setLayoutParams(layoutParamsWrap);

        // INVISIBLE rather than GONE, so the placeholder still takes up its grid cell.
        if (TextUtils.isEmpty(item.getUrl())) {
            holder.mPhoto.setVisibility(View.INVISIBLE);
            holder.mMark.setVisibility(View.GONE);
        } else {
            holder.mPhoto.setVisibility(View.VISIBLE);
            // In these two activities GIFs also go through loadWithDefault; elsewhere URLs
            // containing ".gif" use loadGif. The mark shows for any URL containing ".gif".
            if ((holder.itemView.getContext() instanceof TopicDetailActivity)
                    || (holder.itemView.getContext() instanceof TopicPersonalHomePageActivity)) {
                ImageLoader.loadWithDefault(holder.mPhoto, item.getUrl(), R.drawable.bg_video_place_holder_ef);
            } else {
                if (item.getUrl().contains(".gif")) {
                    ImageLoader.loadGif(holder.mPhoto, item.getUrl());
                } else {
                    ImageLoader.loadWithDefault(holder.mPhoto, item.getUrl(), R.drawable.bg_video_place_holder_ef);
                }
            }
            if (item.getUrl().contains(".gif")) {
                holder.mMark.setVisibility(View.VISIBLE);
            } else {
                holder.mMark.setVisibility(View.GONE);
            }
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // mList is unpadded, so four entries means the adapter holds a placeholder at position 2;
        // its white stroke keeps the empty cell borderless on the white fill.
        if (mList.size() == 4 && position == 2) {
            gradientDrawable.setStroke(1, Color.WHITE);
        } else {
            gradientDrawable.setStroke(1, 0xffdddddd);
        }
        gradientDrawable.setColor(Color.WHITE);
        holder.mWrapper.setBackground(gradientDrawable);
        holder.mPhoto.setOnClickListener(v -> {
            if (photoEntities.size() == 4) {
                if (position != 2) {
                    // Skips the placeholder: adapter positions 0, 1, 3, 4 open pager indices 0, 1,
                    // 2, 3, and position 2 does nothing.
                    int newPos = position > 2 ? position - 1 : position;
                    PagerActivity.start(holder.itemView.getContext(), photoEntities, newPos);
                    reportPhotoClick();
                }
            } else {
                PagerActivity.start(holder.itemView.getContext(), photoEntities, position);
                reportPhotoClick();
            }
        });
        // Only the placeholder cell forwards its tap, which the owning view turns into its
        // empty-area callback.
        holder.itemView.setOnClickListener(v -> {
            if (photoEntities.size() == 4) {
                if (position == 2) {
                    if(mLayoutPhotos != null){
                        mLayoutPhotos.performClick();
                    }
                }
            }
        });
    }

    private void reportPhotoClick() {
        // Sent on each photo tap that opens the pager; "pos" is the reply's position in its parent
        // list, not the photo's index.
        Map<String, Object> map = new HashMap<>();
        map.put("topicid", topicId);
        map.put("contentid", replyId);
        map.put("referpage", mReferPage);
        map.put("pos", mPositionInParent);
        map.put("type", "2");
        ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_CONTENT_CLICK, map);
    }

    /**
     * Holds the item last bound and the three views the binding changes.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        private TopicPhotoEntity item;
        private ImageView mPhoto;
        private ImageView mMark;
        private RelativeLayout mWrapper;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mPhoto = itemView.findViewById(R.id.iv_photo);
            mWrapper = itemView.findViewById(R.id.ll_wrap);
            mMark = itemView.findViewById(R.id.iv_mark);
        }
    }
}
