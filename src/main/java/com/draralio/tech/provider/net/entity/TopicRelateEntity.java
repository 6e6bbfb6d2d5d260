/*
 * A topic linked to a video or a reply, with id, title and status. It is Serializable because the
 * Serializable VideoInfoEntity keeps a list of these.
 */
package com.draralio.tech.provider.net.entity;

import java.io.Serializable;

/**
 * describe: 视频/回复关联的话题
 */
public class TopicRelateEntity implements Serializable {
    private String id;
    private String title;
    private String status;//话题状态 1：正常

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Raw string; only "1" means a normal topic, and callers compare it themselves.
     */
    public String getStatus() {
        return status;
    }
}
