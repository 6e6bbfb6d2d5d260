/*
 * Collects the ids of comments that stayed on screen for at least a second and reports them in one
 * batch. report() posts a delayed message for each view holder, and disReport() withdraws it if
 * the item leaves before the delay ends. The handler appends the ids that survive to a list.
 * submit() sends the deduplicated ids with the page and video id; destroy() drops pending messages
 * and clears the list.
 */
package com.draralio.tech.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CommentReporter {

    private String mPage;
    private String mVideoId;
    private Handler mHandler;
    private static final int MSG_REPORT = 101;
    /**
     * Visibility threshold: one second, in milliseconds.
     */
    private static final int DELAY = 1 * 1000;

    private static final String TAG = View.class.getSimpleName();


    private List<String> mCommentList;

    public CommentReporter(String page, String videoId) {
        mCommentList = Collections.synchronizedList(new ArrayList<String>());
        // Bound to the creating thread's looper, so the constructor must run on a thread that has
        // one, and ids are appended on that thread.
        mHandler = new ReportHandler(Looper.myLooper());
        mPage = page;
        mVideoId = videoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public void setPage(String page) {
        this.mPage = page;
    }

    public void report(final MultiBaseViewHolder holder) {
        if (mHandler != null) {
            // Only ids already counted are skipped; a second report while one is still pending
            // queues another message, and submit removes the resulting duplicates.
            if (mCommentList.contains(holder.getCommentId())) {
                return;
            }
            Message message = Message.obtain();
            message.what = MSG_REPORT;
            message.obj = holder.getCommentId();
            // The same id object is tagged on the item view so disReport can use it as the removal
            // token.
            holder.itemView.setTag(R.id.view_property, message.obj);
            mHandler.sendMessageDelayed(message, DELAY);
        }
    }

    public void disReport(RecyclerView.ViewHolder holder) {
        if (mHandler == null) {
            return;
        }
        // Removal matches messages whose obj is this exact object, so only the pending report for
        // this view's last id is withdrawn.
        mHandler.removeCallbacksAndMessages(holder.itemView.getTag(R.id.view_property));

    }

    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mCommentList != null) {
            mCommentList.clear();
        }
    }

    public void submit() {
        List<String> dataNew = FSString.removeDuplicate(mCommentList);
        if (FSString.isListEmpty(dataNew)) {
            return;
        }
        // The action carries the count and the comma-joined ids; for example, ids 7 and 9 give 2
        // and 7,9.
        ReportUtil.instance().reportAction(ReportUtil.CommentAction.SHOW_COMM.getName(), mPage, mVideoId,
                String.valueOf(dataNew.size()), StringUtils.join(dataNew, ","));
    }

    private class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REPORT:
                    if (msg.obj instanceof String) {
                        mCommentList.add(String.valueOf(msg.obj));
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
