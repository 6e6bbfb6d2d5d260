/*
 * Builds the four-field payload for chat-room enter and leave events and sends it as JIEDA_ROOM
 * through ReportUtil, and makes task ids for those events.
 */
package com.draralio.tech.app.milliondollar.chatroom.util;

import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 答题聊天室的进出上报（jieda/room）
 */
public class AnswerReportUtil {

    /**
     * @param roomId 房间 id
     * @param type   "0" 进入，"1" 离开
     * @param taskId 同一次进出用同一个 id
     * @param time   秒级时间戳
     */
    public static void report(String roomId, String type, String taskId, String time) {
        // The values are stored as given, nulls included; the payload keys are roomid, type,
        // taskid and time.
        Map<String, String> map = new HashMap<>();
        map.put("roomid", roomId);
        map.put("type", type);
        map.put("taskid", taskId);
        map.put("time", time);
        ReportUtil.instance().report(ReportUtil.EVENT.JIEDA_ROOM, map);
    }

    public static String getTaskId() {
        // Each call returns a new random UUID, so a caller must keep one id and reuse it for the
        // matching enter and leave reports.
        return UUID.randomUUID().toString();
    }
}
