/*
 * Adds a row of interest tags to a parent view and opens a tag feed when one is tapped. init
 * inflates the layout, adds it to the parent hidden, and must be called before setData or reset.
 * setData rebuilds the row from the first entries of the list, each a tag with a rounded grey
 * background, and shows the row once it is built. A tap starts the feed activity for that tag and
 * reports the click.
 */
package com.draralio.tech.app.widget.module;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.Refer;
import com.draralio.tech.provider.net.entity.channel.SubcategoryEntity;
import com.draralio.tech.provider.net.report.EventConfig;
import com.draralio.tech.provider.net.report.EventReport;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoInterestTagModule {

    private List<SubcategoryEntity> tags;

    private View mContentView;
    private LinearLayout mTagsLayout;

    public void init(ViewGroup parent) {
        mContentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_player_interest_tag, parent, false);
        mTagsLayout = mContentView.findViewById(R.id.ll_tags);
        parent.addView(mContentView);
        mContentView.setVisibility(View.GONE);
    }

    public void setData(List<SubcategoryEntity> data) {
        // Hidden first, so a null or empty list leaves the row hidden with its earlier tags still
        // inside.
        mContentView.setVisibility(View.GONE);
        if (data == null || data.size() == 0) return;
        mTagsLayout.removeAllViews();
        // At most five entries are read: a list of 8 gives 5 tags, a list of 3 gives 3; a null
        // entry within that range is skipped and no later entry takes its place.
        int count = 5;
        if (data.size() < 5) {
            count = data.size();
        }
        float cr = FSScreen.dip2px(3);
        for (int i = 0; i < count; i++) {
            final SubcategoryEntity entity = data.get(i);
            if (entity == null) continue;
            View child = LayoutInflater.from(mTagsLayout.getContext()).inflate(R.layout.item_video_interest_tag, mTagsLayout, false);
            TextView tv = child.findViewById(R.id.tv_tag);
            tv.setText(entity.getName());
            try{
                tv.setContentDescription(entity.getName());
            }catch (Exception e){
                Log.d("autoTest",e.toString());
            }
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(cr);
            bg.setColor(0xffececec);
            tv.setBackground(bg);
            child.setOnClickListener((v) -> {
                // The tag's id is used as the key when it is not empty, otherwise its name;
                // reportClick sends the same choice as param1.
                FeedBlackStyleActivity.start(mTagsLayout.getContext(), !TextUtils.isEmpty(entity.getId())?entity.getId():entity.getName(), entity.getName(), entity.getType(), Refer.BLACKLABEL.getName());
                reportClick(entity);
            });
            mTagsLayout.addView(child);
        }
        mContentView.setVisibility(View.VISIBLE);
    }

    private void reportClick(SubcategoryEntity entity) {
        Map<String, String> content = new HashMap<>();
        content.put("event", ReportUtil.CommonEvent.TAGCLICK.eventName);
        content.put("referpage", Page.VPLAYPAGE.getName());
        content.put("param1", !TextUtils.isEmpty(entity.getId())?entity.getId():entity.getName());
        ReportUtil.instance().report(EventReport.createEvent(EventConfig.Url.COMMON, content));
    }


    public void reset() {
        mContentView.setVisibility(View.GONE);
        mTagsLayout.removeAllViews();
    }
}
