/*
 * Sends one VIDEO_PLAY_TM event for each report call. The event holds the start and end positions
 * as bt and et, the reason as rt and the speed, on a copy of the base parameters; the class keeps
 * no timing state.
 */
package com.draralio.tech.player.report;

import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class TickReport {

    private final Map mBaseParams;

    public TickReport(PlayData playData, Map baseParams) {
        mBaseParams = baseParams;
    }

    public void report(long spos, long epos, float speed, int reason) {
        Map map = new HashMap();
        map.putAll(mBaseParams);
        map.put("bt", spos);
        map.put("et", epos);
        map.put("rt", reason);
        map.put("speed", speed);
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PLAY_TM, map);
    }

}
