/*
 * Schedules exposure reports for RecyclerView items after a delay and cancels them if the item
 * goes away before the delay ends. report builds an Event from a CommonViewHolderProperty holder,
 * stores it as the item view's tag and posts it to a Handler. disReport reads that tag back to
 * remove the pending message. When the delay elapses, the Handler sends the event and its
 * parameters through ReportUtil. destroy drops every pending message, so it belongs in the owner's
 * teardown.
 */
package com.draralio.tech.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.report.CommonViewHolderProperty;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 曝光上报处理类
 */
public class CommonViewReporter {
    private static final String TAG = "CommonViewReporter";
    private int WHAT = 10;
    /**
     * Bound to the looper of the constructing thread, so the reporter must be created on a thread
     * that has one; handleMessage runs there once a delay expires.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) return;
            if (msg.obj instanceof Event) {
                Event withData = (Event) msg.obj;
                Map<String, String> reportParam = withData.getReportParams();
                ReportUtil.instance().report(withData.getEvent(), reportParam);
            }
        }
    };

    /**
     * Same as the three-argument form with no extra parameters; delay is in milliseconds.
     */
    public void report(RecyclerView.ViewHolder viewHolder, int delay){
        report(viewHolder, null, delay);
    }
    /**
     * Only holders implementing CommonViewHolderProperty are reported and others are ignored.
     * Extra params are copied after the holder's own, so a key present in both takes its value
     * from addParams.
     */
    public void report(RecyclerView.ViewHolder viewHolder,Map addParams, int delay) {
        if (viewHolder instanceof CommonViewHolderProperty) {
            CommonViewHolderProperty viewHolderProperty = (CommonViewHolderProperty) viewHolder;
            Event withData = new Event();
            withData.setEvent(viewHolderProperty.getEvent());
            withData.setReportId(viewHolderProperty.getReportId());
            Map<String, String> reportParam = new HashMap<>();
            if(viewHolderProperty.getReportParam()!=null){
                reportParam.putAll(viewHolderProperty.getReportParam());
            }
            if(addParams!=null){
                reportParam.putAll(addParams);
            }
            withData.setReportParams(reportParam);
            // The tag is how disReport later finds this exact Event instance.
            viewHolder.itemView.setTag(R.id.view_property, withData);
            report(withData, delay);
        }
    }

    private void report(Event withData, int delay) {
        if (mHandler == null) return;
        Message obtain = Message.obtain();
        obtain.what = WHAT;
        obtain.obj = withData;
        mHandler.sendMessageDelayed(obtain, delay);
    }

    /**
     * The Handler removes messages whose obj is this same Event object, so cancelling works only
     * with the instance tagged in report.
     */
    public void disReport(RecyclerView.ViewHolder viewHolder) {
        Object viewTag = viewHolder.itemView.getTag(R.id.view_property);
        if (viewTag instanceof Event) {
            Event withData = (Event) viewTag;
            disReport(withData);
        }
    }

    private void disReport(Object cancelTag) {
        if (mHandler == null) return;
        mHandler.removeCallbacksAndMessages(cancelTag);
    }

    /**
     * Clears every pending message of this handler, whatever its token.
     */
    public void destroy() {
        if (mHandler == null) return;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 需要上报的数据
     */
    public static class Event {
        ReportUtil.EVENT event;
        Map<String,String> reportParams;
        private String reportId;

        public Map<String,String> getReportParams() {
            return reportParams;
        }

        public void setReportParams(Map<String,String> param) {
            this.reportParams = param;
        }

        public ReportUtil.EVENT getEvent() {
            return event;
        }

        public void setEvent(ReportUtil.EVENT event) {
            this.event = event;
        }

        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        /**
         * Equality and hash use only reportId, so two Events with the same reportId are equal even
         * when their event or parameters differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Event withData = (Event) o;
            return Objects.equals(reportId, withData.reportId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(reportId);
        }
    }
}
