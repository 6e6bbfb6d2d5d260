/*
 * Reports that a feed item showing interest tags has stayed visible for one second. report wraps
 * the holder's page and the tag entity into an Event, tags the item view with it and posts it with
 * a fixed delay. disReport removes that pending message when the view goes away first. When the
 * message is delivered, the Handler joins the tag ids and sends a FEED_INTEREST_SHOW common event,
 * and destroy clears everything still queued.
 */
package com.draralio.tech.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.ViewPropertyHolder;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 兴趣列表展示，上报 埋点
 */
public class FeedReporter {
    /**
     * Delay in milliseconds before a shown item counts as seen.
     */
    private int DELAY = 1000;; // 展示计时
    private int WHAT = 10;
    /**
     * Runs on the looper of the constructing thread, which must have one.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) return;
            if (msg.obj instanceof Event) {
                Event update = (Event) msg.obj;
                String content = "";
                // With no entity or no tag data the content stays ""; tags with ids 3 and 7 give
                // "3,7".
                if (update.entity != null && !FSString.isListEmpty(update.entity.getData())) {
                    List tagIds = new ArrayList<>();
                    for (InterestTagEntity.Data data : update.entity.getData()) {
                        tagIds.add(data.getTag_id());
                    }
                    content = StringUtils.join(tagIds, ",");
                }
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FEED_INTEREST_SHOW,
                        update.pageFrom,
                        content,
                        "",
                        "");
            }
        }
    };

    public void report(RecyclerView.ViewHolder viewHolder) {
        report(viewHolder, null);
    }

    /**
     * Only ViewPropertyHolder instances are reported; entity may be null.
     */
    public void report(RecyclerView.ViewHolder viewHolder, InterestTagEntity entity) {
        if (viewHolder instanceof ViewPropertyHolder) {
            ViewPropertyHolder viewHolderProperty = (ViewPropertyHolder) viewHolder;
            String page = viewHolderProperty.getPage();
            Event withData = new Event();
            withData.pageFrom = page;
            withData.entity = entity;
            viewHolder.itemView.setTag(R.id.view_property, withData);
            report(withData);
        }
    }

    private void report(Event withData) {
        if (mHandler == null) return;
        Message obtain = Message.obtain();
        obtain.what = WHAT;
        obtain.obj = withData;
        mHandler.sendMessageDelayed(obtain, DELAY);
    }

    /**
     * Cancels only when the tag still holds the Event set by report, since removal matches that
     * object by reference.
     */
    public void disReport(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ViewPropertyHolder) {
            Object viewTag = viewHolder.itemView.getTag(R.id.view_property);
            if (viewTag instanceof Event) {
                Event withData = (Event) viewTag;
                disReport(withData);
            }
        }
    }

    private void disReport(Object cancelTag) {
        if (mHandler == null) return;
        mHandler.removeCallbacksAndMessages(cancelTag);
    }

    /**
     * 页面退出的时候，清理队列
     */
    public void destroy() {
        if (mHandler == null) return;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 需要上报的数据
     */
    public static class Event {
        public String pageFrom;
        public InterestTagEntity entity;
    }
}
