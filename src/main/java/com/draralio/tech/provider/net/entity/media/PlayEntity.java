/*
 * Playback info for one video: its name, the list of available qualities, the code of the default
 * quality and the intro length to skip.
 */
package com.draralio.tech.provider.net.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 视频播放信息
 */
public class PlayEntity extends BaseEntity {
    private String name;
    private List<Play> bitrates;//各清晰度的播放地址
    /**
     * Matches the code of one entry in bitrates, and that entry is the one played by default.
     */
    private String play;//默认播放的清晰度code
    /**
     * In seconds, while the stored progress elsewhere is in milliseconds, so multiply by 1000
     * before comparing.
     */
    private int skip_head;//片头时长，单位秒

    public String getName() {
        return name;
    }

    public List<Play> getBitrates() {
        return bitrates;
    }

    public void setBitrates(List<Play> bitrates) {
        this.bitrates = bitrates;
    }

    public String getPlay() {
        return play;
    }

    public int getSkip_head() {
        return skip_head;
    }
}
