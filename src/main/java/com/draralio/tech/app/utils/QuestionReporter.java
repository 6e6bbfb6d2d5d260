/*
 * Schedules a question-shown report for a list item and sends it only if it is not cancelled
 * within a delay. report builds an Event from the holder, stores it on the item view's tag and
 * posts it as a delayed message. disReport reads that tag back and cancels the pending message
 * carrying that same Event, and destroy cancels everything pending. When a message survives the
 * delay, the handler sends questionid and referpage through ReportUtil.
 */
package com.draralio.tech.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.ViewPropertyHolder;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class QuestionReporter {
    private static final String TAG = QuestionReporter.class.getSimpleName();
    /**
     * Message code and delay in milliseconds: a report fires 1000 ms after it is scheduled unless
     * it is cancelled first.
     */
    private int WHAT = 10;
    private int DELAY = 1000;

    /**
     * Bound to the looper of the thread that creates the reporter, and messages are handled on
     * that thread; creating one on a thread without a looper fails, because Handler rejects a null
     * looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that do not carry an Event are ignored.
            if (msg == null || msg.obj == null || !(msg.obj instanceof Event)) {
                return;
            }

            Event event = (Event) msg.obj;
            String page = event.pageFrom;
            String id = event.questionId;
            Map<String, String> params = new HashMap<>();
            params.put("questionid", id);
            params.put("referpage", page);
            ReportUtil.instance().report(ReportUtil.EVENT.QUESTION_SHOW, params);
        }
    };

    public void report(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewPropertyHolder) {
            ViewPropertyHolder h = (ViewPropertyHolder) holder;
            String answerId = h.getId();
            String page = h.getPage();
            Event event = new Event();
            event.pageFrom = page;
            event.questionId = answerId;
            // Keeping the Event on the view tag lets disReport find this exact instance later,
            // which is what cancellation matches on.
            holder.itemView.setTag(R.id.view_property, event);
            report(event);
        }
    }

    private void report(Event event) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = WHAT;
            message.obj = event;
            mHandler.sendMessageDelayed(message, DELAY);
        }
    }

    public void disReport(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewPropertyHolder) {
            Object o = holder.itemView.getTag(R.id.view_property);
            if (o instanceof Event) {
                Event event = (Event) o;
                disReport(event);
            }
        }
    }

    private void disReport(Object obj) {
        if (mHandler != null) {
            // Handler matches the token by identity, not equals, so only the same Event instance
            // stored on the tag cancels its message.
            mHandler.removeCallbacksAndMessages(obj);
        }
    }

    public void destroy() {
        if (mHandler != null) {
            // A null token removes every pending message, so no report fires after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Two events are equal when both questionId and pageFrom match, with null equal only to null;
     * hashCode combines the same two fields.
     */
    public static class Event {

        public String pageFrom;
        public String questionId;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Event event = (Event) o;

            if (questionId != null ? !questionId.equals(event.questionId) : event.questionId != null)
                return false;
            return pageFrom != null ? pageFrom.equals(event.pageFrom) : event.pageFrom == null;

        }

        @Override
        public int hashCode() {
            int result = questionId != null ? questionId.hashCode() : 0;
            result = 31 * result + (pageFrom != null ? pageFrom.hashCode() : 0);
            return result;
        }
    }
}
