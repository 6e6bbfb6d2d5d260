/*
 * Process-wide singleton that pairs the start and end of playback events for each video id.
 * buffer, switchDefinition and stuck each take two calls: one with the flag false builds a report
 * object that stamps its start time and stores it under the video id, and a later call with the
 * flag true sends it and removes it. An end call with no stored start does nothing. tick sends its
 * event at once, and destroy drops every pending entry for a video without sending it. Any call
 * with null playData or an empty video id is ignored.
 */
package com.draralio.tech.player.report;

import android.text.TextUtils;

import com.draralio.tech.player.entity.PlayData;

import java.util.HashMap;
import java.util.Map;

public class Reporter {
    public interface RESULT {
        int SUCCESS = 0;
        int CANCEL = 1;
        int BACK = 2;
        int RELATE = 3;
        int SHARE = 4;
        int CP = 5;
        int LOGIN = 6;
        int FAIL = -1;
    }

    public interface TickEndReason {
        int SUCCESS = 0;
        int SEEK = 1;
        int PAUSE = 2;
        int COMPLETE = 3;
        int CHANGEDEFINITION = 4;//切换清晰度
        int CHANGE_SPEED = 5;
    }

    private static Reporter mInstance;

    /**
     * Creates the instance on the first call; the check inside the lock stops two threads from
     * each building one.
     */
    public static Reporter instance() {
        if (mInstance == null) {
            synchronized (Reporter.class) {
                if (mInstance == null) {
                    mInstance = new Reporter();
                }
            }
        }
        return mInstance;
    }

    private Reporter() {
    }

    /**
     * Returns videoid, definition and taskid, plus local="1" only for LOCAL playback, or an empty
     * map for null input. The values are copied when a report starts, so later setter calls on
     * playData don't change them.
     */
    private Map getBaseParams(PlayData playData) {
        Map map = new HashMap();
        if (playData == null) {
            return map;
        }
        map.put("videoid", playData.getVideoId());
        map.put("definition", playData.getCurrentDefinition());
        map.put("taskid", playData.getTaskId());
        if (PlayData.Type.LOCAL.equals(playData.getType())) {
            map.put("local", "1");
        }
        return map;
    }

    /**
     * At most one pending buffer report per video id.
     */
    private Map<String, BufferReport> bufferReportMap = new HashMap<>();

    public void buffer(PlayData playData, boolean buffer, int bufferPercentage,
                       String reason) {
        if (playData == null || TextUtils.isEmpty(playData.getVideoId())) {
            return;
        }

        String id = playData.getVideoId();

        BufferReport bufferReport = bufferReportMap.get(id);

        if (buffer) {
            if (bufferReport == null) {
                return;
            }
            // Sends the report and removes it, so a second end call for the same id is ignored.
            bufferReport.report(bufferPercentage, reason);
            bufferReportMap.remove(id);
        } else {
            // Starting again replaces any pending report for this id and resets its timer.
            Map baseParams = getBaseParams(playData);
            bufferReport = new BufferReport(playData, baseParams);
            bufferReportMap.put(id, bufferReport);
        }
    }

    private Map<String, SwitchDefinitionReport> switchReportMap = new HashMap<>();

    /**
     * The start call records the position and the definition in use; the end call sends the
     * definition in use at that time as the destination. Example: start while "sd" is set, then
     * setCurrentDefinition("hd"), then call with play true; the event carries sdefinition "sd" and
     * ddefinition "hd".
     */
    public void switchDefinition(PlayData playData, boolean play, long currentPos,
                                 int BufferStartCode) {
        if (playData == null || TextUtils.isEmpty(playData.getVideoId())) {
            return;
        }

        String id = playData.getVideoId();

        SwitchDefinitionReport switchDefinitionReport = switchReportMap.get(id);

        if (play) {
            if (switchDefinitionReport == null) {
                return;
            }
            switchDefinitionReport.report(BufferStartCode, playData.getCurrentDefinition());
            switchReportMap.remove(id);
        } else {
            Map baseParams = getBaseParams(playData);
            switchDefinitionReport = new SwitchDefinitionReport(playData, baseParams, currentPos);
            switchReportMap.put(id, switchDefinitionReport);
        }
    }

    private Map<String, StuckReport> stuckReportMap = new HashMap<>();

    /**
     * mSpos and bpos are used only by the start call; the isDrag of the end call chooses which
     * event is sent.
     */
    public void stuck(PlayData playData, boolean buffer, boolean isDrag, long mSpos, long bpos,
                      int bufferPercentage, String reason) {
        if (playData == null || TextUtils.isEmpty(playData.getVideoId())) {
            return;
        }

        String id = playData.getVideoId();

        StuckReport stuckReport = stuckReportMap.get(id);

        if (buffer) {
            if (stuckReport == null) {
                return;
            }
            stuckReport.report(isDrag, bufferPercentage, reason);
            stuckReportMap.remove(id);
        } else {
            Map baseParams = getBaseParams(playData);
            stuckReport = new StuckReport(playData, baseParams, isDrag, mSpos, bpos);
            stuckReportMap.put(id, stuckReport);
        }
    }

    private Map<String, TickReport> tickReportMap = new HashMap<>();

    /**
     * Sends right away, with no start and end pairing; the base parameters are read from playData
     * at this call.
     */
    public void tick(PlayData playData, long spos, long epos, float speed, int reason) {
        if (playData == null || TextUtils.isEmpty(playData.getVideoId())) {
            return;
        }

        String id = playData.getVideoId();

        TickReport report = tickReportMap.get(id);

        if (report == null) {
            Map baseParams = getBaseParams(playData);
            report = new TickReport(playData, baseParams);
        }
        report.report(spos, epos, speed, reason);
    }

    /**
     * Pending reports are discarded, not sent.
     */
    public void destroy(PlayData playData) {
        if (playData == null || TextUtils.isEmpty(playData.getVideoId())) {
            return;
        }

        String id = playData.getVideoId();

        bufferReportMap.remove(id);
        switchReportMap.remove(id);
        stuckReportMap.remove(id);
        tickReportMap.remove(id);
    }
}
