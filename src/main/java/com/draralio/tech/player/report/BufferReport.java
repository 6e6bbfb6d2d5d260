/*
 * Times one buffering interval. The constructor stamps the start time, and report sends a
 * VIDEO_BUFFER event that adds the elapsed time, buffer code, failure reason and stored server ip
 * to a copy of the base parameters.
 */
package com.draralio.tech.player.report;

import com.draralio.tech.common.util.Preference;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.HashMap;
import java.util.Map;

public class BufferReport {

    private long mBStartTimeMills;
    // 开始播放时间.
    private long mBPlayTimeMills;

    private final Map mBasePrams;

    public BufferReport(PlayData playData, Map baseParams) {
        mBStartTimeMills = System.currentTimeMillis();
        // Both stamps get the same value and are set only here, so btm and rtm come out equal.
        mBPlayTimeMills = mBStartTimeMills;

        mBasePrams = baseParams;
    }

    public void report(int code, String reason) {
        Map map = new HashMap();
        // Copies the base map so that adding keys leaves the shared map unchanged.
        map.putAll(mBasePrams);

        long now = System.currentTimeMillis();
        map.put("btm", now - mBPlayTimeMills);
        map.put("rtm", now - mBStartTimeMills);
        map.put("buffer", code);
        map.put("failed", reason);
        map.put("sip", Preference.instance().getString(PreferenceItem.PREF_SERVER_IP));
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_BUFFER, map);
    }
}
