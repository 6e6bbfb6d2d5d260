/*
 * Times a stall or a wait after dragging. The constructor keeps the positions and the start time,
 * and report sends VIDEO_VIDEODRAG when isDrag is true or VIDEO_STUCK otherwise. Positions are
 * sent after dividing by 1000.
 */
package com.draralio.tech.player.report;

import com.draralio.tech.common.util.Preference;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.HashMap;
import java.util.Map;

public class StuckReport {

    private Map mBaseParams;

    private long mStuckBeginMills;

    private long mSpos;
    private long mBpos;


    public StuckReport(PlayData playData, Map baseParams, boolean isDrag, long firstStartPos, long secondStartPos) {

        mBaseParams = baseParams;
        mSpos = firstStartPos;
        mBpos = secondStartPos;

        // Without a drag, both positions become secondStartPos. Example: first 5000 and second
        // 8000 give spos 8.
        if (!isDrag) {
            mSpos = secondStartPos;
        }

        mStuckBeginMills = System.currentTimeMillis();
    }

    public void report(boolean isDrag, int bufferPercent, String failedReason) {
        long now = System.currentTimeMillis();
        Map map = new HashMap();
        map.putAll(mBaseParams);
        map.put("buffer", bufferPercent);
        // Integer division truncates, so 8999 becomes 8.
        map.put("spos", mSpos / 1000);
        map.put("btm", now - mStuckBeginMills);
        map.put("sip", Preference.instance().getString(PreferenceItem.PREF_SERVER_IP));
        // This isDrag comes from the end call and can differ from the one given to the
        // constructor.
        if (isDrag) {
            // Equal to btm, because both are measured from the same start time and the same now.
            map.put("rtm", now - mStuckBeginMills);
            map.put("failed", failedReason);
            map.put("bpos", mBpos / 1000);
            ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_VIDEODRAG, map);
        } else {
            map.put("stype", "1");
            ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_STUCK, map);
        }
    }
}
