/*
 * Shows one reply's photos as a grid and routes taps on the grid's empty space to a listener.
 * setData builds a new MultiAdapter with one TopicPhotoReplyViewHolder for the reply, pads a
 * four-photo list so it lays out as 2 + 2 in three columns, and installs the spacing, layout
 * manager and adapter. A finger lift seen by the RecyclerView's touch listener becomes a click on
 * the photos container. That click calls OnItemEmptyClickListener with the holder from
 * setViewHolder and the position last passed to setData. setReferPage must come before setData,
 * because its value is copied into the item holder there.
 */
package com.draralio.tech.app.topic.topicdetail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.entity.question.TopicPhotoEntity;
import com.draralio.tech.app.entity.question.TopicPhotoListEntity;
import com.draralio.tech.common.util.FSScreen;

import java.util.ArrayList;
import java.util.List;

public class TopicPhotoReplyView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutPhotos;
    private LayoutInflater mInflater;
    /**
     * Handed back to the listener unchanged; container clicks do nothing while it is null.
     */
    private RecyclerView.ViewHolder mHolder;
    /**
     * Read only when setData builds the item holder, so a later change affects only later setData
     * calls.
     */
    private String mReferPage;


    public TopicPhotoReplyView(Context context) {
        this(context, null);
    }

    public TopicPhotoReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TopicPhotoReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout's children directly to this view, so root is
        // this view itself.
        View root = mInflater.inflate(R.layout.layout_view_topic_photo_reply, this);
        mRecyclerView = root.findViewById(R.id.recyclerview);
        mLayoutPhotos = root.findViewById(R.id.ll_photos);
    }

    public void setReferPage(String referPage) {
        mReferPage = referPage;
    }

    public void setViewHolder(RecyclerView.ViewHolder holder) {
        mHolder = holder;
    }

    public void setData(TopicPhotoListEntity photoList, int position) {
        initPhotoReplyLayout(position, photoList);
    }

    /**
     * Each call replaces the adapter, layout manager and both listeners, so a recycled view shows
     * only the latest reply and reports the latest position.
     */
    public void initPhotoReplyLayout(int position, TopicPhotoListEntity photoList) {
        List<TopicPhotoEntity> list = new ArrayList<>();
        MultiAdapter adapter = new MultiAdapter();
        // The holder gets the reply's own unpadded list, so its mList still has four entries while
        // the adapter below holds five.
        TopicPhotoReplyViewHolder topicPhotoReplyViewHolder = new TopicPhotoReplyViewHolder(photoList.getPhotos(), photoList.getId(), photoList.getReply_id());
        topicPhotoReplyViewHolder.setPositionInParent(position);
        topicPhotoReplyViewHolder.setLayoutPhotos(mLayoutPhotos);
        topicPhotoReplyViewHolder.setReferPage(mReferPage);
        adapter.register(topicPhotoReplyViewHolder);
        list.addAll(photoList.getPhotos());
        // Four photos are shown as 2 + 2: an empty placeholder fills the third cell
        if (list.size() == 4) {
            list.add(2, new TopicPhotoEntity());
        }
        RecyclerView.LayoutManager layoutManager;
        // One photo gets a single column so the holder can size it by aspect ratio; any other
        // count uses three equal columns.
        if (list.size() == 1) {
            layoutManager = new GridLayoutManager(getContext(), 1);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        // The decoration is added only once, so repeated setData calls do not stack extra offsets.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int pos = parent.getChildAdapterPosition(view);
                    // Cells outside the third column get an 8dp right gap, and cells after the
                    // first row get an 8dp top gap; e.g. pos 4 (second column, second row) gets
                    // both.
                    if (pos % 3 != 2) {
                        outRect.right = FSScreen.dip2px(8);
                    }
                    if (pos > 2) {
                        outRect.top = FSScreen.dip2px(8);
                    } else {
                        outRect.top = 0;
                    }
                }
            });
        }
        adapter.set(list);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Returning false leaves the event to the RecyclerView's normal handling, so scrolling and
        // item taps still work.
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mLayoutPhotos.performClick();
            }
            return false;
        });
        mLayoutPhotos.setOnClickListener(v -> {
            // Both the listener and the holder are needed; without either, the click is ignored.
            if (onItemEmptyClickListener != null && mHolder != null) {
                onItemEmptyClickListener.onItemEmptyClick(mHolder, position);
            }
        });
    }

    private OnItemEmptyClickListener onItemEmptyClickListener;

    public void setOnItemEmptyClickListener(OnItemEmptyClickListener onItemEmptyClickListener) {
        this.onItemEmptyClickListener = onItemEmptyClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // mRecyclerView is null until initView has run in the constructor, so calls made before
        // that only affect this view.
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(visibility);
        }
    }

    public interface OnItemEmptyClickListener {
        void onItemEmptyClick(RecyclerView.ViewHolder holder, int position);
    }

}
