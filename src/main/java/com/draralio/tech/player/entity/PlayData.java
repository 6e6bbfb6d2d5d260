/*
 * Holds the state of one video playback: its ids, title and still, duration, buffer and position
 * values, the streams it can play, the chosen definition code, and details of the next video. An
 * instance is built from a video id and filled through setters, and getSelectedPlay resolves which
 * stream to use from playList and currentDefinition. Reporter reads the video id, definition, task
 * id and type from it when a report starts. It is Serializable, so serializing it also needs every
 * Play in playList to be serializable.
 */
package com.draralio.tech.player.entity;

import android.text.TextUtils;

import com.draralio.tech.provider.net.entity.media.Play;

import java.io.Serializable;
import java.util.List;

public class PlayData implements Serializable {
    /**
     * Kind of playback source; getName returns the lowercase label given to each constant, and
     * Reporter marks only LOCAL in its report parameters.
     */
    public enum Type {
        ONLINE("online"),
        LOCAL("local"),
        FEEDAD("feedad");

        private final String mType;

        public String getName() {
            return mType;
        }

        Type(String type) {
            mType = type;
        }
    }

    private String taskId;
    private String videoId;
    private String still;
    private String title;
    private String logId;
    private long duration;
    private int bufferPercent;
    private long currentPos;
    /**
     * Candidate streams, matched by their code against currentDefinition in getSelectedPlay; may
     * be null or empty.
     */
    private List<Play> playList;
    /**
     * Compared with Play.getCode() to pick a stream, and sent as the "definition" report
     * parameter.
     */
    private String currentDefinition;
    private Type type;
    private int skipHeadSeconds;
    private int seekSeconds;
    private boolean isFromAutoPlay;
    private int decoder;
    private String nextLogId;
    private String nextVideoName;
    private String nextVideoId;


    /**
     * The video id is the key Reporter uses for its pending reports, and reports are skipped when
     * it is empty; every other field keeps its Java default (null, 0 or false) until set.
     */
    public PlayData(String videoId) {
        this.videoId = videoId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public List<Play> getPlayList() {
        return playList;
    }

    public void setPlayList(List<Play> playList) {
        this.playList = playList;
    }

    public void setCurrentDefinition(String code) {
        this.currentDefinition = code;
    }

    public String getCurrentDefinition() {
        return currentDefinition;
    }

    public String getNextVideoName() {
        return nextVideoName;
    }

    public void setNextVideoName(String nextVideoName) {
        this.nextVideoName = nextVideoName;
    }

    public String getNextVideoId() {
        return nextVideoId;
    }

    public void setNextVideoId(String nextVideoId) {
        this.nextVideoId = nextVideoId;
    }

    public String getNextLogId() {
        return nextLogId;
    }

    public void setNextLogId(String nextLogId) {
        this.nextLogId = nextLogId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public int getSkipHeadSeconds() {
        return skipHeadSeconds;
    }

    public void setSkipHeadSeconds(int skipHeadSeconds) {
        this.skipHeadSeconds = skipHeadSeconds;
    }

    public int getSeekSeconds() {
        return seekSeconds;
    }

    public void setSeekSeconds(int seekSeconds) {
        this.seekSeconds = seekSeconds;
    }

    /**
     * Returns null for a null or empty list; otherwise the first entry whose code equals
     * currentDefinition and whose uri is non-empty, or else the first entry of the list, even if
     * that entry has another code or an empty uri. Example: entries [code "sd", uri "u1"] and
     * [code "hd", uri ""] with currentDefinition "hd": the "hd" entry is skipped for its empty
     * uri, so the "sd" entry at index 0 is returned.
     */
    public Play getSelectedPlay() {

        if (playList == null || playList.size() == 0) {
            return null;
        }

        for (Play item : playList) {

            // TextUtils.equals treats two nulls as equal, so a null currentDefinition matches an
            // entry whose code is null.
            if (!TextUtils.equals(item.getCode(), currentDefinition)) {
                continue;
            }

            if (TextUtils.isEmpty(item.getUri())) {
                continue;
            }

            return item;
        }

        // Fallback when no entry matches the definition with a usable uri.
        return playList.get(0);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isFromAutoPlay() {
        return isFromAutoPlay;
    }

    public void setFromAutoPlay(boolean fromAutoPlay) {
        isFromAutoPlay = fromAutoPlay;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public int getDecoder() {
        return decoder;
    }

    public void setDecoder(int decoder) {
        this.decoder = decoder;
    }


    @Override
    public String toString() {
        return "PlayData{" +
                "taskId='" + taskId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", still='" + still + '\'' +
                ", title='" + title + '\'' +
                ", logId='" + logId + '\'' +
                ", duration=" + duration +
                ", bufferPercent=" + bufferPercent +
                ", currentPos=" + currentPos +
                ", playList=" + playList +
                ", currentDefinition='" + currentDefinition + '\'' +
                ", type=" + type +
                ", skipHeadSeconds=" + skipHeadSeconds +
                ", seekSeconds=" + seekSeconds +
                ", isFromAutoPlay=" + isFromAutoPlay +
                ", decoder=" + decoder +
                ", nextLogId='" + nextLogId + '\'' +
                ", nextVideoName='" + nextVideoName + '\'' +
                ", nextVideoId='" + nextVideoId + '\'' +
                '}';
    }
}
