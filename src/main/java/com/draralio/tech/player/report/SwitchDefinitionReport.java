/*
 * Times a change of definition. The constructor keeps the start position divided by 1000, the
 * definition set at that moment and the start time. report then sends VIDEO_SWITCH with the
 * elapsed time, buffer code and the source and destination definitions.
 */
package com.draralio.tech.player.report;

import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class SwitchDefinitionReport {

    private long mBStartSwitchDefinition;
    private long mStartSwitchPos;
    private String mLastDefinition;


    private final Map mBaseParam;

    public SwitchDefinitionReport(PlayData playData, Map baseParam, long startPos) {
        // Integer division, so 12345 becomes 12.
        mStartSwitchPos = startPos / 1000;
        // 播放清晰度.
        mLastDefinition = playData.getCurrentDefinition();

        mBStartSwitchDefinition = System.currentTimeMillis();

        mBaseParam = baseParam;
    }

    public void report(int BufferStartCode, String destinationDefinition) {
        Map map = new HashMap();
        map.putAll(mBaseParam);
        long now = System.currentTimeMillis();
        map.put("btm", now - mBStartSwitchDefinition);
        map.put("buffer", BufferStartCode);
        map.put("spos", mStartSwitchPos);
        map.put("sdefinition", mLastDefinition);
        map.put("ddefinition", destinationDefinition);
        // Drops the base "definition" key, leaving sdefinition and ddefinition to describe the
        // switch.
        if (map.containsKey("definition")) {
            map.remove("definition");
        }
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_SWITCH, map);
    }
}
