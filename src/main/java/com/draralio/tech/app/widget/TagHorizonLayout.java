/*
 * Shows text tags in a horizontally scrolling row, and tapping a tag opens the tag screen for its
 * text. setTags replaces the row's contents, and each tag view carries its text as its view tag,
 * which the shared click handler reads.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.TagActivity;

import java.util.List;

public class TagHorizonLayout extends HorizontalScrollView implements View.OnClickListener {

    private final Context mContext;
    private LinearLayout mContentView;

    public TagHorizonLayout(Context context) {
        this(context, null);
    }

    public TagHorizonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagHorizonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // The inflated layout is attached to this scroll view, and tag views go into its content
        // container rather than into the scroll view itself.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend_tag, this).findViewById(R.id.content);
    }

    public void addView(String tag) {
        if (mContentView != null) {
            View view = getTagView(tag);
            mContentView.addView(view);
            view.setOnClickListener(this);
        }
    }

    private View getTagView(String tag) {
        // With a null parent, the root's layout_ attributes are not applied, so the row's default
        // layout params are used when the view is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_tag, null);
        ((TextView) view.findViewById(R.id.tv_tag)).setText(tag);
        view.setTag(tag);
        return view;
    }

    public void setTags(List<String> topics) {
        // A null list leaves the current tags in place; an empty list clears them, and empty
        // strings are skipped.
        if (topics == null) {
            return;
        }
        if (mContentView != null) { mContentView.removeAllViews(); }
        for (String topic : topics) {
            if (!TextUtils.isEmpty(topic)) {
                addView(topic);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // instanceof already rejects null, so only the string tags set by getTagView start the
        // screen.
        if (tag != null && tag instanceof String) {
            String tagStr = (String) tag;
            TagActivity.start(getContext(), tagStr);
        }
    }

}
