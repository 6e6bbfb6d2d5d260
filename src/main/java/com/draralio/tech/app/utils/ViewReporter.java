/*
 * Reports video impressions for RecyclerView items. Binding an item queues a delayed VIDEO_SHOW
 * message on the handler, and detaching it removes that message, so only items that stay attached
 * for DELAY milliseconds are reported. A holder is linked to its pending message by the Event
 * stored in the item view's tag under R.id.view_property. Call report(holder) on attach and
 * disReport(holder) on detach; destroy drops everything still queued. report(id, page, position)
 * skips the queue and reports at once.
 */
package com.draralio.tech.app.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.ViewPropertyHolder;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class ViewReporter {

    private static final String TAG = View.class.getSimpleName();


    /**
     * Milliseconds between attach and send; with 1000, an item detached 800 ms after binding is
     * never reported.
     */
    private int DELAY = 1000;
    private int WHAT = 10;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg.obj || !(msg.obj instanceof Event))
                return;

            Event event = (Event) msg.obj;
            String formPage = event.pageFrom;
            String videoId = event.videoId;
            Map params = new HashMap();
            params.put("videoid", videoId);
            params.put("referpage", formPage);
            ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_SHOW, params);

        }
    };

    /**
     * Only ViewPropertyHolder items are tracked, and the Event is kept on the item view so
     * disReport can find the very object that was queued.
     */
    public void report(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ViewPropertyHolder)) return;
        ViewPropertyHolder propertyHolder = (ViewPropertyHolder) holder;
        String id = propertyHolder.getId();
        String pageFrom = propertyHolder.getPage();

        Event event = new Event();
        event.pageFrom = pageFrom;
        event.videoId = id;

        holder.itemView.setTag(R.id.view_property, event);
        report(event);
    }

    /**
     * Sends right away with no delay or cancelling, adding the position as text, e.g. 3 becomes
     * "3".
     */
    public void report(String id, String page, int postion) {
        Map params = new HashMap();
        params.put("videoid", id);
        params.put("referpage", page);
        params.put("pos", postion+"");
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_SHOW, params);
    }

    private void report(Event event) {
        if (mHandler == null) return;
        // The message is sent after DELAY, so a pending report can be cancelled by disReport
        // until the delay has passed.
        Message msg = Message.obtain();
        msg.what = WHAT;
        msg.obj = event;
        mHandler.sendMessageDelayed(msg, DELAY);
    }

    public void disReport(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ViewPropertyHolder)) return;
        // Only an Event left by report(holder) is used; a holder that was never reported has no
        // tag and nothing is removed.
        Object obj = holder.itemView.getTag(R.id.view_property);
        if (obj instanceof Event) {
            disReport((Event) obj);
        }
    }

    /**
     * The handler matches the token by reference, so only messages carrying this exact Event
     * instance are removed, not equal ones.
     */
    private void disReport(Object obj) {
        if (mHandler == null) return;
        mHandler.removeCallbacksAndMessages(obj);
    }

    public void destroy() {
        if (mHandler == null) return;
        // A null token clears every pending message, so no delayed report fires after this call.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Carried as the message object; equals and hashCode compare both fields null-safely, e.g. two
     * events with null id and null page are equal and both hash to 0.
     */
    public static class Event {
        public String videoId;
        public String pageFrom;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Event event = (Event) o;

            if (videoId != null ? !videoId.equals(event.videoId) : event.videoId != null) return false;
            return pageFrom != null ? pageFrom.equals(event.pageFrom) : event.pageFrom == null;
        }

        @Override
        public int hashCode() {
            int result = videoId != null ? videoId.hashCode() : 0;
            result = 31 * result + (pageFrom != null ? pageFrom.hashCode() : 0);
            return result;
        }
    }
}
