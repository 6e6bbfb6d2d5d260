/*
 * Wraps one play request together with a retry count that starts at zero and is kept in a public
 * field.
 */
package com.draralio.sdk.player.ylplayer;

import java.io.Serializable;

public class VideoData implements Serializable {

    public int retryNum = 0;
    private final PlayRequest taskInfo;

    public VideoData(PlayRequest taskInfo) {
        this.taskInfo = taskInfo;
    }

    public PlayRequest getTaskInfo() {
        return taskInfo;
    }
}
